// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: shows no ad and reports it shown and finished at once.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * This is empty here; the SDK asks for its runtime permissions.
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
