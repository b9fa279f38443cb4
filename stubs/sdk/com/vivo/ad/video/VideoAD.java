// Stand-in for the vivo ad SDK (com.vivo.ad.video), which no registry serves: shows no video and reports it played and closed at once.
package com.vivo.ad.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class VideoAD {
    private final VideoAdListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public VideoAD(Activity activity, String posId, VideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(listener::onAdLoad);
    }

    public void showAd(Activity activity) {
        main.post(() -> {
            listener.onVideoStart();
            listener.onVideoCompletion();
            listener.onVideoClose();
        });
    }
}
