/*
 * Event with a settable int returnCode and no getter in this class.
 */
package com.obdeno.jibu.bean.event;

public class WeixinReturnEvent {
    private int returnCode;
    public void setReturnCode(int returnCode) { this.returnCode = returnCode; }
}
