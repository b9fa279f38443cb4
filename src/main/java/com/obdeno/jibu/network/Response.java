/*
 * Envelope for a server reply; callers treat Status 200 as success and then read Result.
 */
package com.obdeno.jibu.network;

public class Response<T> {
    public int Status;
    public String ErrorMsg;
    public long ServerTime;
    public T Result;
    public boolean isCache;
}
