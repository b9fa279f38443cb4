/*
 * Read-only pair of an int isShow and a String coinCount.
 */
package com.obdeno.jibu.bean;

public class IndexVideoRet {
    private int isShow;
    private String coinCount;
    public int getIsShow() { return isShow; }
    public String getCoinCount() { return coinCount; }
}
