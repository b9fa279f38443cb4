// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: shows no ad and reports it shown and finished at once.
package com.qq.e.ads.splash;

import android.content.Context;

public class SplashOrder {
    public SplashOrder(Context context, String appId) {
    }
}
