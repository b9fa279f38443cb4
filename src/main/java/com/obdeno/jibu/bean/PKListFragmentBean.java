/*
 * Holds one ranking response with three parts: the current user's name, avatar, coin and rank; a
 * list of other entries with the same values; and activity info with a name, sign count, bonus
 * pool and an integer end time. There are no setters or constructors, so each getter returns null,
 * or 0 for endTime, unless something outside this class fills the fields.
 */
package com.obdeno.jibu.bean;

import java.util.List;

public class PKListFragmentBean {
    private UserBean user;
    private List<ListBean> list;
    private ActivitieInfoBean activitieInfo;
    public UserBean getUser() { return user; }
    public List<ListBean> getList() { return list; }
    public ActivitieInfoBean getActivitieInfo() { return activitieInfo; }

    public static class UserBean {
        private String name;
        private String avatar;
        private String coin;
        private String rank;
        public String getName() { return name; }
        public String getAvatar() { return avatar; }
        public String getCoin() { return coin; }
        public String getRank() { return rank; }
    }

    /**
     * Holds the same four values as UserBean, but the name field is userName rather than name, so
     * anything that reads fields by name treats the two types differently.
     */
    public static class ListBean {
        private String userName;
        private String avatar;
        private String coin;
        private String rank;
        public String getUserName() { return userName; }
        public String getAvatar() { return avatar; }
        public String getCoin() { return coin; }
        public String getRank() { return rank; }
    }

    public static class ActivitieInfoBean {
        private String activitieName;
        private String signCount;
        private String bonusPool;
        /**
         * endTime is the only numeric field here; the sign count and bonus pool are kept as
         * strings.
         */
        private int endTime;
        public String getActivitieName() { return activitieName; }
        public String getSignCount() { return signCount; }
        public String getBonusPool() { return bonusPool; }
        public int getEndTime() { return endTime; }
    }
}
