/*
 * Lists twelve notification drawable resource IDs for the graphics drawable package as static
 * final ints, with no methods or shared state. They repeat the same name-to-number pairs held by
 * the other support packages' R$drawable classes.
 */
package android.support.graphics.drawable;

public final class R$drawable {
	
    /**
     * As compile-time constants, these numbers are copied into any class that reads them.
     */
    public static final int notification_action_background = 0x7f070114;
    public static final int notification_bg = 0x7f070115;
    public static final int notification_bg_low = 0x7f070116;
    public static final int notification_bg_low_normal = 0x7f070117;
    public static final int notification_bg_low_pressed = 0x7f070118;
    public static final int notification_bg_normal = 0x7f070119;
    public static final int notification_bg_normal_pressed = 0x7f07011a;
    public static final int notification_icon_background = 0x7f07011b;
    public static final int notification_template_icon_bg = 0x7f07011c;
    public static final int notification_template_icon_low_bg = 0x7f07011d;
    public static final int notification_tile_bg = 0x7f07011e;
    public static final int notify_panel_notification_icon_bg = 0x7f07011f;

    /**
     * No instance can be made, because the constructor is private.
     */
    private R$drawable() {}

}
