/*
 * Read-only holder for an int have value, today's step count as an int and a coin count kept as a
 * string.
 */
package com.obdeno.jibu.bean;

public class TheCountSituationRet {
    private int have;
    private int todayStep;
    private String coinCount;
    public int getHave() { return have; }
    public int getTodayStep() { return todayStep; }
    public String getCoinCount() { return coinCount; }
}
