/*
 * Shows one ad inside a frame that holds a Banner view. loadAd asks the API for ad entries by tag,
 * and the reply either fills an image carousel of "normal" entries or selects a third-party
 * platform whose manager renders into this layout. Request errors, non-200 statuses, unknown
 * platforms and missing platform IDs all go to showFallbackAd, which loads a fixed key as a
 * "banner" type through ExpressAdManager. retryCount and detached are shared by showTypedAd and
 * showTxAd: they cap load attempts per loadAd call and stop loading once the view leaves the
 * window. The Banner child must be found in onFinishInflate before any carousel call has an
 * effect.
 */
package com.obdeno.jibu.ad.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.ad.loader.AdLoader
import com.obdeno.jibu.ad.loader.ExpressAdManager
import com.obdeno.jibu.ad.loader.TxAdManager
import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibu.image.FrescoImageLoader
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.util.DateUtil
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibua.R
import com.youth.banner.Banner

class AdBannerLayout : FrameLayout {

    private var expressAdManager: ExpressAdManager? = null
    private var txAdManager: TxAdManager? = null
    private var banner: Banner? = null
    /**
     * Set on detach and never cleared, so after detachment showTypedAd and showTxAd load nothing
     * more.
     */
    private var detached = false
    /**
     * Reset to false at the start of each loadAd; in this class it is set to true only in
     * showResponseAd, when the carousel is shown or the view is hidden.
     */
    internal var loaded = false
    /**
     * Counts load attempts since the last loadAd. The guard retryCount <= 3 lets the values 0
     * through 3 pass, so there are at most four attempts, fallbacks included.
     */
    private var retryCount = 0

    fun isLoaded() = loaded

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Rebuilds the carousel from scratch. The old one is stopped and released first so autoplay
     * and images from a previous load do not carry over.
     */
    private fun setBanner(list: ArrayList<AdInfoRet.BannerAdItem>) {
        banner?.stopAutoPlay()
        banner?.releaseBanner()

        val urlList = ArrayList<String>()
        // URLs keep the order of list, because BannerClickListener looks up the tapped position in
        // that same list.
        for (b in list) {
            urlList.add(b.imgUrl)
        }
        banner?.setBannerStyle(0)
        // Each slide stays for 3000 ms before autoplay moves on.
        banner?.setDelayTime(3000)
        banner?.setImages(urlList)
        banner?.setImageLoader(FrescoImageLoader())
        banner?.setOnBannerListener(BannerClickListener(list))
        banner?.start()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The flag is set before destroy, so later calls of showTypedAd or showTxAd, for example
        // from a request that returns late, load nothing.
        detached = true
        destroy()
    }

    /**
     * Every call is null-guarded, so managers that were never created are simply skipped.
     */
    fun destroy() {
        banner?.stopAutoPlay()
        banner?.releaseBanner()

        expressAdManager?.destroy()
        txAdManager?.destroy()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // If the layout is not inflated with this child, banner stays null and every carousel call
        // does nothing.
        banner = findViewById(R.id.banner)
    }

    fun loadAd(
        activity: BaseActivity,
        localAdId: String,
        width: Int, height: Int,
        callback: AdCallback?
    ) {
        LogUtil.log("hhh---,AdBannerLayout init")
        // Resetting both fields gives each loadAd call a fresh state and a fresh retry budget.
        loaded = false
        retryCount = 0
        ApiClient.request(
            App.apiService.getAdInfoByCateTag(localAdId),
            object : ResponseSubscriber<AdInfoRet>(activity, false, false) {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // The failure is reported before the fallback is tried, so a caller may see
                    // onLoadFailed even when the fallback later shows an ad.
                    callback?.onLoadFailed()
                    showFallbackAd(activity, width, height, callback)
                }

                override fun onNext(t: Response<AdInfoRet>) {
                    super.onNext(t)
                    // Any status other than 200 skips the ad list and goes straight to the
                    // fallback, without calling onLoadFailed.
                    if (t.Status == 200) {
                        LogUtil.log("hhh---,AdBannerLayout request success")
                        showResponseAd(t, localAdId, activity, width, height, callback)
                    } else {
                        showFallbackAd(activity, width, height, callback)
                    }
                }
            }
        )
    }

    private fun showResponseAd(
        result: Response<AdInfoRet>, localAdId: String,
        activity: BaseActivity,
        width: Int, height: Int,
        callback: AdCallback?
    ) {
        val list = result.Result.list
        if (list != null && list.size > 0) {
            // When findBannerAd returns an entry, the carousel is shown. Its slides are every
            // "normal" entry whose show window contains the server time, not only the returned
            // entry.
            val bannerAd = AdLoader.findBannerAd(result.Result.list, result.ServerTime)
            if (bannerAd != null) {
                LogUtil.log("hhh---,加载普通广告:" + bannerAd.imgUrl)
                //展示普通广告
                setBanner(ArrayList(list.filter { it.advType == "normal" && DateUtil.isInTimeRange(it.showStartTime, it.showEndTime, result.ServerTime) }))
                //回调广告加载成功
                loaded = true
                callback?.onLoadSuccess()
            } else {
                //加载第三方广告
                var txAdType = ""
                var adType = ""
                var companyCsjAdId = ""
                var companyTxAdId = ""
                // For each platform the last matching entry wins, because later entries overwrite
                // the ID and show type.
                for (adInfo in list) {
                    when (adInfo.apiPlatform) {
                        "chuanshanjia" -> {
                            companyCsjAdId = adInfo.apiPlatformId
                            adType = adInfo.showType
                        }
                        "tenxun" -> {
                            companyTxAdId = adInfo.apiPlatformId
                            txAdType = adInfo.showType
                        }
                    }
                }

                // The platform comes from localAdId, not from the reply, so the reply may carry
                // IDs for a platform that is never used.
                val platform = AdLoader.pickPlatform(localAdId)
                LogUtil.log("hhh---," + "开始加载广告 platform:" + platform)
                LogUtil.log("hhh---," + "开始加载广告 platform csj showType:" + adType)
                LogUtil.log("hhh---," + "开始加载广告 platform tx showType:" + txAdType)
                LogUtil.log("hhh---," + "开始加载广告 platform csjId:" + companyCsjAdId)
                LogUtil.log("hhh---," + "开始加载广告 platform txId:" + companyTxAdId)

                when (platform) {
                    "chuanshanjia" -> {
                        if (!TextUtils.isEmpty(companyCsjAdId)) {
                            showTypedAd(
                                companyCsjAdId, adType, activity, width, height, callback
                            )
                        } else {
                            showFallbackAd(activity, width, height, callback)
                        }
                    }
                    "tenxun" -> {
                        if (!TextUtils.isEmpty(companyTxAdId)) {
                            showTxAd(
                                companyTxAdId, activity, width, height, callback
                            )
                        } else {
                            showFallbackAd(activity, width, height, callback)
                        }
                    }
                    else -> {
                        showFallbackAd(activity, width, height, callback)
                    }
                }
            }
        } else {
            // A null or empty list hides the whole layout and marks it loaded without calling the
            // callback.
            loaded = true
            visibility = GONE
        }
    }

    /**
     * 显示穿山甲的兜底广告
     */
    fun showFallbackAd(
        activity: BaseActivity, width: Int, height: Int, callback: AdCallback?
    ) {
        LogUtil.log("hhh---,展示兜底广告：CSJ_FALLBACK_BANNER_ID")
        // Passing "banner" sends the fallback into the loadBanner branch of showTypedAd, so the
        // fallback never reaches the else branch that calls it again.
        showTypedAd(
            "CSJ_FALLBACK_BANNER_ID", "banner",
            activity, width, height, callback
        )
    }

    /**
     * 根据广告类型展示广告
     */
    private fun showTypedAd(
        bannerAdKey: String, bannerAdType: String,
        activity: BaseActivity,
        width: Int, height: Int,
        callback: AdCallback?
    ) {
        LogUtil.log("hhh---,showCsjAd type:" + bannerAdType)
        LogUtil.log("hhh---,showCsjAd id:" + bannerAdKey)
        // Example: after a failed reply the fallback runs with retryCount 0 and leaves it at 1.
        // Three more attempts are allowed, and after that the guard drops further loads without
        // any callback.
        if (retryCount <= 3 && !detached) {
            retryCount++
            if (expressAdManager == null) {
                expressAdManager = ExpressAdManager(activity)
            } else {
                // A reused manager is destroyed before it loads again, so the previous ad is
                // released.
                expressAdManager?.destroy()
            }
            when (bannerAdType) {
                "banner" -> {
                    expressAdManager?.loadBanner(
                        bannerAdKey, width, height, this,
                        BannerCallback(this, callback)
                    )
                }
                "express" -> {
                    expressAdManager?.loadExpress(
                        bannerAdKey, width, height, this,
                        BannerCallback(this, callback)
                    )
                }
                else -> {
                    // An unknown show type falls back to the fixed key. It uses one attempt here
                    // and another in the fallback's own showTypedAd call.
                    showFallbackAd(
                        activity, width, height, callback
                    )
                }
            }
        }
    }

    /**
     * 显示腾讯广告
     */
    private fun showTxAd(
        id: String,
        activity: BaseActivity,
        width: Int,
        height: Int,
        callback: AdCallback?
    ) {
        LogUtil.log("hhh---,showTxAd type:default")
        LogUtil.log("hhh---,showTxAd id:" + id)

        // This shares retryCount and detached with showTypedAd, so attempts on either path count
        // against one budget.
        if (retryCount <= 3 && !detached) {
            retryCount++
            if (txAdManager == null) {
                txAdManager = TxAdManager(activity)
            } else {
                txAdManager?.destroy()
            }
            //加载腾讯banner
            txAdManager?.load(
                id,
                width,
                height,
                this,
                BannerCallback(this, callback)
            )
        }
    }
}
