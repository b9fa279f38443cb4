/*
 * Read-only holder for one listed item: id, name, image address, issue text, first and third info
 * lines, button text and shown money, all strings.
 */
package com.obdeno.jibu.bean;

public class xwDataBean {
    private String adid;
    private String adname;
    private String imgurl;
    private String issue;
    private String firstinfo;
    private String thridinfo;
    private String btntext;
    private String showmoney;
    public String getAdid() { return adid; }
    public String getAdname() { return adname; }
    public String getImgurl() { return imgurl; }
    public String getIssue() { return issue; }
    public String getFirstinfo() { return firstinfo; }
    public String getThridinfo() { return thridinfo; }
    public String getBtntext() { return btntext; }
    public String getShowmoney() { return showmoney; }
}
