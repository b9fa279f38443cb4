/*
 * Holds a task list and the sign-in state in one response. Each task carries display strings, a
 * coin amount and coin type as strings, a jump address and two int states. SignInfo holds whether
 * the user has signed in and how many times, as ints.
 */
package com.obdeno.jibu.bean;

import java.util.List;

public class WelfareInfoRet {
    private List<ListBean> list;
    private SignInfo signInfo;
    public List<ListBean> getList() { return list; }
    public SignInfo getSignInfo() { return signInfo; }

    /**
     * taskStatus and isOwn are ints defaulting to 0, and coin is a string, so numeric use needs
     * parsing.
     */
    public static class ListBean {
        private String id;
        private String name;
        private String notes;
        private String minImg;
        private String coin;
        private String coinTypeId;
        private String jumpUrl;
        private int taskStatus;
        private int isOwn;
        public String getId() { return id; }
        public String getName() { return name; }
        public String getNotes() { return notes; }
        public String getMinImg() { return minImg; }
        public String getCoin() { return coin; }
        public String getCoinTypeId() { return coinTypeId; }
        public String getJumpUrl() { return jumpUrl; }
        public int getTaskStatus() { return taskStatus; }
        public int getIsOwn() { return isOwn; }
    }

    /**
     * signCount is an int, which suits SignInView.setSignEvent: it highlights that many days from
     * the first.
     */
    public static class SignInfo {
        private int isSign;
        private int signCount;
        public int getIsSign() { return isSign; }
        public int getSignCount() { return signCount; }
    }
}
