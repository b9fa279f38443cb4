/*
 * Mutable event carrying a SendAuth.Resp; getResp returns null until setResp is called.
 */
package com.obdeno.jibu.bean.event;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WeixinLoginReturnEvent {
    private SendAuth.Resp resp;
    public SendAuth.Resp getResp() { return resp; }
    public void setResp(SendAuth.Resp resp) { this.resp = resp; }
}
