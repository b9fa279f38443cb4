/*
 * Loads a com.vivo.ad reward video and plays it as soon as it loads, after dismissing the
 * activity's loading dialog; completion of playback triggers callback.onVideoComplete.
 */
package com.obdeno.jibu.ad.loader

import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.adsdk.AdCallback
import com.vivo.ad.video.VideoAD
import com.vivo.ad.video.VideoAdListener

/**
 * vivo激励视频
 */
class VivoAdManager(private val activity: BaseActivity) {
    fun load(id: String, callback: AdCallback) {
        // lateinit lets the listener call showAd on the instance it is handed to.
        lateinit var ad: VideoAD
        ad = VideoAD(activity, id, object : VideoAdListener {
            override fun onAdLoad() {
                activity.dismissDialog()
                ad.showAd(activity)
            }

            override fun onVideoStart() {}

            override fun onVideoCompletion() {
                callback.onVideoComplete()
            }

            override fun onVideoClose() {}
        })
        ad.loadAd()
    }
}
