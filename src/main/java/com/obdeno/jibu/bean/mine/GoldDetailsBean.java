/*
 * Holds a list of coin detail records, each with a type name, creation and update times and a
 * count, all kept as strings.
 */
package com.obdeno.jibu.bean.mine;

import java.util.List;

public class GoldDetailsBean {
    private List<ListBean> list;
    public List<ListBean> getList() { return list; }

    public static class ListBean {
        private String typeName;
        private String createTime;
        private String updateTime;
        private String count;
        public String getTypeName() { return typeName; }
        public String getCreateTime() { return createTime; }
        public String getUpdateTime() { return updateTime; }
        public String getCount() { return count; }
    }
}
