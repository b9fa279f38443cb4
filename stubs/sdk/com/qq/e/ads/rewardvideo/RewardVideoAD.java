// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: shows no ad and reports it shown and finished at once.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onADShow();
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        });
    }
}
