/*
 * Wraps one InfoBean with today's coin, balance coin and withdrawn cash as strings; getInfo is
 * null when the part is missing.
 */
package com.obdeno.jibu.bean.mine;

public class GoldInfoBean {
    private InfoBean info;
    public InfoBean getInfo() { return info; }

    public static class InfoBean {
        private String todayCoin;
        private String balanceCoin;
        private String withdrawCash;
        public String getTodayCoin() { return todayCoin; }
        public String getBalanceCoin() { return balanceCoin; }
        public String getWithdrawCash() { return withdrawCash; }
    }
}
