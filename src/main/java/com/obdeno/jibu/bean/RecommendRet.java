/*
 * Read-only holder for one recommended entry: id, display name, image address and the address to
 * open on selection.
 */
package com.obdeno.jibu.bean;

public class RecommendRet {
    private String id;
    private String name;
    private String recommendImg;
    private String jumpUrl;
    public String getId() { return id; }
    public String getName() { return name; }
    public String getRecommendImg() { return recommendImg; }
    public String getJumpUrl() { return jumpUrl; }
}
