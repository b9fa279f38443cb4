/*
 * Read-only result holding two ints, coin and last.
 */
package com.obdeno.jibu.bean;

public class AnswerSubmitBean {
    private int coin;
    private int last;
    public int getCoin() { return coin; }
    public int getLast() { return last; }
}
