/*
 * Read-only result with a single int count, 0 when never set.
 */
package com.obdeno.jibu.bean;

public class GetGameCoinRet {
    private int count;
    public int getCount() { return count; }
}
