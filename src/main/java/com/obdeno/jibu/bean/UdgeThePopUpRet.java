/*
 * Read-only holder for two ints, banner and video, each 0 when not filled.
 */
package com.obdeno.jibu.bean;

public class UdgeThePopUpRet {
    private int banner;
    private int video;
    public int getBanner() { return banner; }
    public int getVideo() { return video; }
}
