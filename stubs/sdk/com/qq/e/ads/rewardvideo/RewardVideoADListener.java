// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: shows no ad and reports it shown and finished at once.
package com.qq.e.ads.rewardvideo;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onReward();

    void onVideoComplete();

    void onADClose();
}
