/*
 * Read-only idiom stats: the ints today_coin, last_count and right_count, plus a list of extra
 * entries.
 */
package com.obdeno.jibu.bean;

import java.util.List;

public class IdiomInfoBean {
    private int today_coin;
    private int last_count;
    private int right_count;
    private List<ExtraBean> extra;
    public int getToday_coin() { return today_coin; }
    public int getLast_count() { return last_count; }
    public int getRight_count() { return right_count; }
    public List<ExtraBean> getExtra() { return extra; }

    /**
     * Each extra entry holds three ints, count, status and coin; the list itself may be null.
     */
    public static class ExtraBean {
        private int count;
        private int status;
        private int coin;
        public int getCount() { return count; }
        public int getStatus() { return status; }
        public int getCoin() { return coin; }
    }
}
