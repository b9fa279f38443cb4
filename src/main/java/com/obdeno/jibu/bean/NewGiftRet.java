package com.obdeno.jibu.bean;

public class NewGiftRet {
    private int withdrawStatus;
    public int getWithdrawStatus() { return withdrawStatus; }
}
