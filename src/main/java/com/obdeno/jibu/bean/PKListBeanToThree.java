/*
 * Subclass of PKListBean that reports item type 1 through getItemType.
 */
package com.obdeno.jibu.bean;

public class PKListBeanToThree extends PKListBean {
    public int getItemType() { return 1; }
}
