package com.obdeno.jibu.bean;

public class WheelInfoRet {
    private InfoBean info;
    public InfoBean getInfo() { return info; }

    public static class InfoBean {
        private int restCount;
        private String balanceCoin;
        private String tadayCoin;
        public int getRestCount() { return restCount; }
        public String getBalanceCoin() { return balanceCoin; }
        public String getTadayCoin() { return tadayCoin; }
    }
}
