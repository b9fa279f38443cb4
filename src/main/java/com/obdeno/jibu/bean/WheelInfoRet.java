package com.obdeno.jibu.bean;

import java.util.List;

public class WheelInfoRet {
    private InfoBean info;
    public InfoBean getInfo() { return info; }

    public static class InfoBean {
        private int restCount;
        private int useCount;
        private String balanceCoin;
        private String tadayCoin;
        private List<BoxBean> boxList;
        public int getRestCount() { return restCount; }
        public int getUseCount() { return useCount; }
        public String getBalanceCoin() { return balanceCoin; }
        public String getTadayCoin() { return tadayCoin; }
        public List<BoxBean> getBoxList() { return boxList; }
    }

    public static class BoxBean {
        private int count;
        private int status;
        private int coin;
        public int getCount() { return count; }
        public int getStatus() { return status; }
        public int getCoin() { return coin; }
    }
}
