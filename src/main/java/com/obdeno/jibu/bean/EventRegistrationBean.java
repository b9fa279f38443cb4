/*
 * Response shape whose nested info carries a banner, an activity name, several String coin and
 * count figures, and int isSign and endTime values.
 */
package com.obdeno.jibu.bean;

public class EventRegistrationBean {
    private InfoBean info;
    public InfoBean getInfo() { return info; }

    /**
     * Numeric-looking values such as numberCoin, bonusPool and signCount are Strings, while isSign
     * and endTime are ints that read as 0 when never set.
     */
    public static class InfoBean {
        private String banner;
        private String activitieName;
        private String numberCoin;
        private String signCoin;
        private String bonusPool;
        private String signCount;
        private int isSign;
        private int endTime;
        public String getBanner() { return banner; }
        public String getActivitieName() { return activitieName; }
        public String getNumberCoin() { return numberCoin; }
        public String getSignCoin() { return signCoin; }
        public String getBonusPool() { return bonusPool; }
        public String getSignCount() { return signCount; }
        public int getIsSign() { return isSign; }
        public int getEndTime() { return endTime; }
    }
}
