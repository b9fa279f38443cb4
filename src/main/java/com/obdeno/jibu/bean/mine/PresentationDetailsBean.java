/*
 * Holds a list of withdrawal records, each with a creation time, cash amount and status, all as
 * strings.
 */
package com.obdeno.jibu.bean.mine;

import java.util.List;

public class PresentationDetailsBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String createTime;
        private String cash;
        private String status;
        public String getCreateTime() { return createTime; }
        public String getCash() { return cash; }
        public String getStatus() { return status; }
    }
}
