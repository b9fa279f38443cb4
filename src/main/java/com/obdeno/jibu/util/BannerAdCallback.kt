/*
 * Reacts to banner ad load results: on failure it hides the banner container, and on success it
 * sets the background image and then makes the container visible.
 */
package com.obdeno.jibu.util

import android.view.View
import android.widget.RelativeLayout
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibua.R

class BannerAdCallback(val backgroundLayout: RelativeLayout, val bannerContainer: RelativeLayout) : AdCallback() {
    override fun onLoadFailed() {
        bannerContainer.visibility = View.GONE
    }

    override fun onLoadSuccess() {
        backgroundLayout.setBackgroundResource(R.mipmap.change_steps_dialog_bg3)
        bannerContainer.visibility = View.VISIBLE
    }
}
