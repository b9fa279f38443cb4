/*
 * Mutable pair of a String text and a boolean visibile flag, both with setters; visibile starts
 * false.
 */
package com.obdeno.jibu.bean;

public class GussTextBean {
    private String text;
    private boolean visibile;
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public boolean isVisibile() { return visibile; }
    public void setVisibile(boolean visibile) { this.visibile = visibile; }
}
