/*
 * Read-only holder for three strings: an error message, protocol text and a secret value.
 */
package com.obdeno.jibu.bean.mine;

public class BaseBean {
    private String errorMsg;
    private String protocol;
    private String secret;
    public String getErrorMsg() { return errorMsg; }
    public String getProtocol() { return protocol; }
    public String getSecret() { return secret; }
}
