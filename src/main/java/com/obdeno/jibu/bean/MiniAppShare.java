/*
 * Read-only trio of Strings, webUrl, appId and pageUrl, each null until set.
 */
package com.obdeno.jibu.bean;

public class MiniAppShare {
    private String webUrl;
    private String appId;
    private String pageUrl;
    public String getWebUrl() { return webUrl; }
    public String getAppId() { return appId; }
    public String getPageUrl() { return pageUrl; }
}
