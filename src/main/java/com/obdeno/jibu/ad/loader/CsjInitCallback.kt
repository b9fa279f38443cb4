/*
 * Callable that asks the TTAdSdk ad manager to request needed permissions using the stored
 * context.
 */
package com.obdeno.jibu.ad.loader

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdSdk

class CsjInitCallback(private val context: Context) : () -> Unit {
    override fun invoke() {
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context)
    }
}
