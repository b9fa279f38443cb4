/*
 * Wraps one InfoBean with the remaining and used draw counts, balance and today's coin as strings,
 * and the list of boxes.
 */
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
        /**
         * Reuses IdiomInfoBean.ExtraBean; WheelProgressView reads the count, status and coin from
         * at most the first four entries.
         */
        private List<IdiomInfoBean.ExtraBean> boxList;
        public int getRestCount() { return restCount; }
        public int getUseCount() { return useCount; }
        public String getBalanceCoin() { return balanceCoin; }
        public String getTadayCoin() { return tadayCoin; }
        public List<IdiomInfoBean.ExtraBean> getBoxList() { return boxList; }
    }
}
