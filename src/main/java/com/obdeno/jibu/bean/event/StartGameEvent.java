/*
 * Event object carrying one string id, read through getId.
 */
package com.obdeno.jibu.bean.event;

public class StartGameEvent {
    private String id;
    public String getId() { return id; }
}
