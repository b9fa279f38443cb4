/*
 * Response shape with a nested info holding an int show flag and two rank records, now and last.
 */
package com.obdeno.jibu.bean;

public class ActivityUserInfoRet {
    private Info info;
    public Info getInfo() { return info; }

    public static class Info {
        private int isShow;
        private Rank now;
        private Rank last;
        public int getIsShow() { return isShow; }
        public Rank getNow() { return now; }
        public Rank getLast() { return last; }
    }

    /**
     * Every rank field, including the rank and coin figures, is a String, so numeric use needs
     * parsing; fields never set stay null.
     */
    public static class Rank {
        private String activitieName;
        private String rank;
        private String coin;
        private String upCoin;
        private String rewardCoin;
        private String status;
        public String getActivitieName() { return activitieName; }
        public String getRank() { return rank; }
        public String getCoin() { return coin; }
        public String getUpCoin() { return upCoin; }
        public String getRewardCoin() { return rewardCoin; }
        public String getStatus() { return status; }
    }
}
