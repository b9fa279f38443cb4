/*
 * Read-only holder for an int show value, an image address, a description and a list of xwDataBean
 * entries.
 */
package com.obdeno.jibu.bean;

import java.util.List;

public class ShowNewCoinBean {
    private int show;
    private String imgUrl;
    private String desc;
    private List<xwDataBean> list;
    public int getShow() { return show; }
    public String getImgUrl() { return imgUrl; }
    public String getDesc() { return desc; }
    public List<xwDataBean> getList() { return list; }
}
