/*
 * Holds a list of named entries, each holding a nested user value with a rank and reward coin,
 * both strings.
 */
package com.obdeno.jibu.bean;

import java.util.List;

public class ToPhaseOutBean {
    private List<ListBean> list;
    public List<ListBean> getList() { return list; }

    /**
     * Pairs a name with one UserBean; getUser returns null when the entry has no user part, so
     * reading rank needs a null check.
     */
    public static class ListBean {
        private String name;
        private UserBean user;
        public String getName() { return name; }
        public UserBean getUser() { return user; }
    }

    public static class UserBean {
        private String rank;
        private String rewardCoin;
        public String getRank() { return rank; }
        public String getRewardCoin() { return rewardCoin; }
    }
}
