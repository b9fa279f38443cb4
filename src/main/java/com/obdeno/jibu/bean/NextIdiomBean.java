/*
 * Read-only record with the Strings id, answer and img_url, an int last, and a list of item
 * Strings that may be null.
 */
package com.obdeno.jibu.bean;

import java.util.List;

public class NextIdiomBean {
    private String id;
    private String answer;
    private String img_url;
    private int last;
    private List<String> items;
    public String getId() { return id; }
    public String getAnswer() { return answer; }
    public String getImg_url() { return img_url; }
    public int getLast() { return last; }
    public List<String> getItems() { return items; }
}
