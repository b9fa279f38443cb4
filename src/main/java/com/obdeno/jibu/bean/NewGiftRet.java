/*
 * Read-only result with an int withdrawStatus, a String signCash, an int newSign and a nested
 * signInfo record.
 */
package com.obdeno.jibu.bean;

public class NewGiftRet {
    private int withdrawStatus;
    private String signCash;
    private int newSign;
    private SignInfo signInfo;
    public int getWithdrawStatus() { return withdrawStatus; }
    public String getSignCash() { return signCash; }
    public int getNewSign() { return newSign; }
    public SignInfo getSignInfo() { return signInfo; }

    /**
     * signInfo mixes int flags and counts (isSign, isCash, coin, signCount) with the Strings cash
     * and signDesc; the whole object is null if never set.
     */
    public static class SignInfo {
        private int isSign;
        private int isCash;
        private String cash;
        private int coin;
        private int signCount;
        private String signDesc;
        public int getIsSign() { return isSign; }
        public int getIsCash() { return isCash; }
        public String getCash() { return cash; }
        public int getCoin() { return coin; }
        public int getSignCount() { return signCount; }
        public String getSignDesc() { return signDesc; }
    }
}
