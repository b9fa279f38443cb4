/*
 * Wraps an info object holding a String gifId and an int coin; info stays null if never set.
 */
package com.obdeno.jibu.bean;

public class ClickTurntableRet {
    private InfoBean info;
    public InfoBean getInfo() { return info; }

    public static class InfoBean {
        private String gifId;
        private int coin;
        public String getGifId() { return gifId; }
        public int getCoin() { return coin; }
    }
}
