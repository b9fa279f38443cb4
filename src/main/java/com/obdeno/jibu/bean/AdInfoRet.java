/*
 * Ad-position response: a list of items, each with image and jump URLs, a type, show window times,
 * an int lTime and platform fields.
 */
package com.obdeno.jibu.bean;

import java.util.ArrayList;

public class AdInfoRet {
    private ArrayList<BannerAdItem> list;
    /**
     * May return null; VideoAdLauncher treats null as an empty list.
     */
    public ArrayList<BannerAdItem> getList() { return list; }

    public static class BannerAdItem {
        private String imgUrl;
        private String jumpUrl;
        private String advType;
        private long showStartTime;
        private long showEndTime;
        private int lTime;
        /**
         * VideoAdLauncher reads only apiPlatform and apiPlatformId, matching apiPlatform against
         * "chuanshanjia", "tenxun" and "vivo".
         */
        private String apiPlatform;
        private String apiPlatformId;
        private String showType;
        public String getImgUrl() { return imgUrl; }
        public String getJumpUrl() { return jumpUrl; }
        public String getAdvType() { return advType; }
        public long getShowStartTime() { return showStartTime; }
        public long getShowEndTime() { return showEndTime; }
        public int getLTime() { return lTime; }
        public String getApiPlatform() { return apiPlatform; }
        public String getApiPlatformId() { return apiPlatformId; }
        public String getShowType() { return showType; }
    }
}
