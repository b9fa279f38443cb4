/*
 * Shows the banner view when its ad loads and sets it GONE on failure, so it takes no space.
 */
package com.obdeno.jibu.util

import android.view.View
import com.obdeno.jibu.adsdk.AdCallback

class ShowBannerCallback(private val bannerView: View) : AdCallback() {
    override fun onLoadSuccess() {
        bannerView.visibility = View.VISIBLE
    }

    override fun onLoadFailed() {
        bannerView.visibility = View.GONE
    }
}
