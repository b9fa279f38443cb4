/*
 * Loads ads from the com.qq.e.ads SDK for one BaseActivity: a unified banner placed in a
 * container, and a reward video shown as soon as it loads; both use the same appId.
 */
package com.obdeno.jibu.ad.loader

import android.view.ViewGroup
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.util.ScreenTools
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener

/**
 * 腾讯广告：banner、激励视频
 */
class TxAdManager(private val activity: BaseActivity) {
    private val appId = "YOUR_GDT_APP_ID"
    /**
     * Holds only the latest banner; destroy releases that one.
     */
    private var bannerView: UnifiedBannerView? = null

    fun load(id: String, width: Int, height: Int, container: ViewGroup, callback: AdCallback) {
        val view = UnifiedBannerView(activity, appId, id, object : UnifiedBannerADListener {
            override fun onADReceive() {
                callback.onLoadSuccess()
            }

            override fun onADExposure() {}
        })
        bannerView = view
        val screen = ScreenTools.instance(activity)
        // Sizes come from ScreenTools.dip2px. The view is attached before loadAD, so it is already
        // in place when an ad arrives.
        container.addView(view, screen.dip2px(width), screen.dip2px(height))
        view.loadAD()
    }

    fun load(id: String, callback: AdCallback) {
        // lateinit lets the listener reach ad, which is assigned only after the constructor taking
        // that listener returns.
        lateinit var ad: RewardVideoAD
        ad = RewardVideoAD(activity, appId, id, object : RewardVideoADListener {
            override fun onADLoad() {
                activity.dismissDialog()
                ad.showAD()
            }

            override fun onVideoCached() {}

            override fun onADShow() {}

            override fun onReward() {
                callback.onVideoComplete()
            }

            override fun onVideoComplete() {}

            override fun onADClose() {}
        })
        ad.loadAD()
    }

    fun destroy() {
        bannerView?.destroy()
        bannerView = null
    }
}
