/*
 * Wraps a list of xwDataBean entries that may be null.
 */
package com.obdeno.jibu.bean;

import java.util.List;

public class NowInfoBean {
    private List<xwDataBean> list;
    public List<xwDataBean> getList() { return list; }
}
