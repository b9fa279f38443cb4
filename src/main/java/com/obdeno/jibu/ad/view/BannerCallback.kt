/*
 * Sets the layout's loaded flag on success and failure alike, so the flag marks a finished
 * attempt, then forwards to the optional callback.
 */
package com.obdeno.jibu.ad.view

import com.obdeno.jibu.adsdk.AdCallback

class BannerCallback(private val layout: AdBannerLayout, private val callback: AdCallback?) : AdCallback() {
    override fun onLoadSuccess() {
        layout.loaded = true
        callback?.onLoadSuccess()
    }

    override fun onLoadFailed() {
        layout.loaded = true
        callback?.onLoadFailed()
    }
}
