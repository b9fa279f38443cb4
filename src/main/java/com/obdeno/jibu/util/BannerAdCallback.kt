package com.obdeno.jibu.util

import android.view.View
import android.widget.RelativeLayout
import com.obdeno.jibu.i.AdCallback
import com.obdeno.jibua.R

class BannerAdCallback(val backgroundLayout: RelativeLayout, val bannerContainer: RelativeLayout) : AdCallback() {
    override fun hideBannerContainer() {
        bannerContainer.visibility = View.GONE
    }

    override fun showBannerContainer() {
        backgroundLayout.setBackgroundResource(R.mipmap.change_steps_dialog_bg3)
        bannerContainer.visibility = View.VISIBLE
    }
}
