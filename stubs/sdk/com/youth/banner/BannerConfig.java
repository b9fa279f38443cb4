// Stand-in for the youth banner library (com.youth.banner), which no registry serves: a small image pager.
package com.youth.banner;

public final class BannerConfig {
    public static final int NOT_INDICATOR = 0;
}
