/*
 * Process-wide static holder for the last copied text, lost when the process ends.
 */
package com.obdeno.jibu.util;

public class ClipboardText {
    private static String clipText = "";

    public static String getClipText() {
        return clipText;
    }

    public static void setClipText(String text) {
        clipText = text;
    }
}
