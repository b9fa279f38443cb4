/*
 * Loads TTAdSdk ads for one BaseActivity: template banners and feed ads are rendered into a given
 * container, and reward videos are shown as soon as they load. Banner and feed loads share slot
 * and expressListener, which keep the first returned ad, render it and attach its view once
 * rendering succeeds. Only the last express ad is held, and destroy releases that one.
 */
package com.obdeno.jibu.ad.loader

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.adsdk.AdCallback

/**
 * 穿山甲广告：模板banner、信息流、激励视频
 */
class ExpressAdManager(private val activity: BaseActivity) {
    private val adNative = TTAdSdk.getAdManager().createAdNative(activity)
    private var expressAd: TTNativeExpressAd? = null

    fun loadBanner(id: String, width: Int, height: Int, container: ViewGroup, callback: AdCallback) {
        adNative.loadBannerExpressAd(slot(id, width, height), expressListener(container, callback))
    }

    fun loadExpress(id: String, width: Int, height: Int, container: ViewGroup, callback: AdCallback) {
        adNative.loadNativeExpressAd(slot(id, width, height), expressListener(container, callback))
    }

    /**
     * On load the loading dialog is dismissed and the video shown at once;
     * callback.onVideoComplete fires only on a verified reward, not when playback ends.
     */
    fun load(id: String, callback: AdCallback) {
        adNative.loadRewardVideoAd(AdSlot.Builder().setCodeId(id).build(), object : TTAdNative.RewardVideoAdListener {
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                activity.dismissDialog()
                ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {}

                    override fun onVideoComplete() {}

                    override fun onRewardVerify(verified: Boolean, amount: Int, name: String) {
                        if (verified) callback.onVideoComplete()
                    }

                    override fun onAdClose() {}
                })
                ad.showRewardVideoAd(activity)
            }

            override fun onRewardVideoCached() {}
        })
    }

    fun destroy() {
        expressAd?.destroy()
        expressAd = null
    }

    /**
     * Banner and feed slots both enable deep links and pass width and height, as floats, for the
     * accepted express view size.
     */
    private fun slot(id: String, width: Int, height: Int) = AdSlot.Builder()
            .setCodeId(id)
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(width.toFloat(), height.toFloat())
            .build()

    private fun expressListener(container: ViewGroup, callback: AdCallback) = object : TTAdNative.NativeExpressAdListener {
        override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
            // An empty list reports onLoadFailed and leaves any earlier held ad reference
            // unchanged.
            val ad = ads.firstOrNull() ?: return callback.onLoadFailed()
            expressAd = ad
            ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                override fun onAdShow(view: View, type: Int) {}

                override fun onRenderSuccess(view: View, width: Float, height: Float) {
                    // The view is attached before onLoadSuccess, so the callback can rely on it
                    // being in the container.
                    container.addView(view)
                    callback.onLoadSuccess()
                }
            })
            ad.render()
        }
    }
}
