/*
 * Read-only result with an int id, a coinCount kept as a String and an int seconds.
 */
package com.obdeno.jibu.bean;

public class AddCoinRet {
    private int id;
    private String coinCount;
    private int seconds;
    public int getId() { return id; }
    public String getCoinCount() { return coinCount; }
    public int getSeconds() { return seconds; }
}
