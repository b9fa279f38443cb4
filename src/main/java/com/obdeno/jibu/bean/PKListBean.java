/*
 * Mutable list row for a multi-type adapter, holding userName, avatar, coin, rank and rewardCoin
 * as Strings.
 */
package com.obdeno.jibu.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PKListBean implements MultiItemEntity {
    private String userName;
    private String avatar;
    private String coin;
    private String rank;
    private String rewardCoin;
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getCoin() { return coin; }
    public void setCoin(String coin) { this.coin = coin; }
    public String getRank() { return rank; }
    public void setRank(String rank) { this.rank = rank; }
    /**
     * rewardCoin has no setter, so code building a row by hand cannot fill it.
     */
    public String getRewardCoin() { return rewardCoin; }
    /**
     * The fixed type 2 separates these rows from PKListBeanHean, which returns 0.
     */
    public int getItemType() { return 2; }
}
