/*
 * Wraps an info object whose only field is a String balanceCoin.
 */
package com.obdeno.jibu.bean;

public class GetGoldIsRet {
    private InfoBean info;
    public InfoBean getInfo() { return info; }

    public static class InfoBean {
        private String balanceCoin;
        public String getBalanceCoin() { return balanceCoin; }
    }
}
