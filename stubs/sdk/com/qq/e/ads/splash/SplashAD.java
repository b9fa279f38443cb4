// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: shows no ad and reports it shown and finished at once.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int timeout) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        // This always reports no ad; the SDK may show one.
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(5004, "no ad")));
    }
}
