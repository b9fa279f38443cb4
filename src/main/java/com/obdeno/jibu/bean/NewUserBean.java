/*
 * Read-only holder of a single int status, 0 when never set.
 */
package com.obdeno.jibu.bean;

public class NewUserBean {
    private int status;
    public int getStatus() { return status; }
}
