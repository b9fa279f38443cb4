/*
 * Read-only holder of one String, inviteCode, null until set.
 */
package com.obdeno.jibu.bean;

public class InviteBubbleRet {
    private String inviteCode;
    public String getInviteCode() { return inviteCode; }
}
