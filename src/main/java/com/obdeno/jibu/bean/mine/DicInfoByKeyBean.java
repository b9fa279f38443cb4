/*
 * Holds a list of key/value string pairs plus two strings, unPayment and its description. Keys are
 * not checked for uniqueness, so duplicates stay in the list.
 */
package com.obdeno.jibu.bean.mine;

import java.util.List;

public class DicInfoByKeyBean {
    private List<ListBean> list;
    private String unPayment;
    private String unPaymentDesc;
    public List<ListBean> getList() { return list; }
    public String getUnPayment() { return unPayment; }
    public String getUnPaymentDesc() { return unPaymentDesc; }

    public static class ListBean {
        private String key;
        private String value;
        public String getKey() { return key; }
        public String getValue() { return value; }
    }
}
