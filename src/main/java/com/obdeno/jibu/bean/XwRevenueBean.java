/*
 * Holds a revenue summary (all, today and withdrawn sums, all strings) and a list of records with
 * name, time, money and an int status.
 */
package com.obdeno.jibu.bean;

import java.util.List;

public class XwRevenueBean {
    private String allSum;
    private String todaySum;
    private String withdrawSum;
    private List<ListBean> list;
    public String getAllSum() { return allSum; }
    public String getTodaySum() { return todaySum; }
    public String getWithdrawSum() { return withdrawSum; }
    public List<ListBean> getList() { return list; }

    /**
     * money and createTime are strings as received; status is an int defaulting to 0.
     */
    public static class ListBean {
        private String adname;
        private String createTime;
        private String money;
        private int status;
        public String getAdname() { return adname; }
        public String getCreateTime() { return createTime; }
        public String getMoney() { return money; }
        public int getStatus() { return status; }
    }
}
