/*
 * Read-only holder of one String, access_token, null until set.
 */
package com.obdeno.jibu.bean;

public class GetToKenRet {
    private String access_token;
    public String getAccess_token() { return access_token; }
}
