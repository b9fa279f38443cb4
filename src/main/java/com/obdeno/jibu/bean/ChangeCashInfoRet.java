/*
 * Read-only result with an int exchange and two String amounts, balanceCoin and withdrawCash,
 * which need parsing for arithmetic.
 */
package com.obdeno.jibu.bean;

public class ChangeCashInfoRet {
    private int exchange;
    private String balanceCoin;
    private String withdrawCash;
    public int getExchange() { return exchange; }
    public String getBalanceCoin() { return balanceCoin; }
    public String getWithdrawCash() { return withdrawCash; }
}
