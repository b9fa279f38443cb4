/*
 * Holds a list of cash change records, each with a creation time, a type and a cash amount, all as
 * strings.
 */
package com.obdeno.jibu.bean.mine;

import java.util.List;

public class ChangeCashBean {
    private List<ListBean> list;
    public List<ListBean> getList() { return list; }

    public static class ListBean {
        private String createTime;
        private String type;
        private String cash;
        public String getCreateTime() { return createTime; }
        public String getType() { return type; }
        public String getCash() { return cash; }
    }
}
