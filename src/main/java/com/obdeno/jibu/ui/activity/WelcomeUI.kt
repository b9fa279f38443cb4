/*
 * Runs the launch screen: it waits for SplashPresenter's startup callbacks, then either opens
 * HomeUI at once, shows a cached banner image with its own countdown, or loads an SDK splash ad
 * into splash_container. Every step is posted as a message to one Handler whose callback is this
 * activity, so handleMessage is the only place that opens home, finishes the presenter or starts
 * the image ad. Most paths call removeCallbacksAndMessages before posting, so only the latest
 * decision stays queued. The presenter drives the order: onStartFinished or setProgress, then
 * requestPresenterData, then onUserInfoLoaded, then decideSplashAd.
 */
package com.obdeno.jibu.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.jaeger.library.StatusBarUtil
import com.obdeno.jibu.AnalyticsEvent
import com.obdeno.jibu.App
import com.obdeno.jibu.AppLifecycle
import com.obdeno.jibu.BaseTitleActivity
import com.obdeno.jibu.ad.loader.AdLoader
import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibu.splash.SplashPresenter
import com.obdeno.jibu.util.ActivityInitializer
import com.obdeno.jibu.util.AppConfig
import com.obdeno.jibu.util.ImageLoader2
import com.obdeno.jibu.util.IntentUtil
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibu.util.ScreenTools
import com.obdeno.jibu.util.StartupTaskRunner
import com.obdeno.jibu.util.UserInfoModel
import com.obdeno.jibua.R
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.ads.splash.SplashOrder
import com.qq.e.comm.util.AdError
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeUI : BaseTitleActivity(), Handler.Callback, SplashPresenter.SplashView {

    companion object {
        /**
         * 启动欢迎页
         */
        fun startWelcome(context: Context) {
            // Lets any Context open the launch screen again through IntentUtil.
            IntentUtil.startActivity(context, WelcomeUI::class.java, false, null)
        }
    }

    // Created in initViews with this activity as callback; set to null in onDestroy, so later SDK
    // callbacks that post through handler?. do nothing.
    private var handler: Handler? = null
    // No code here assigns delay, so every post that uses it is handled on the next pass of the
    // main loop.
    private var delay = 0L
    // Assigned in initViews during onCreate; onStart calls presenter.start, so initViews must run
    // before the activity starts.
    private lateinit var presenter: SplashPresenter
    private var imageCached = false
    // Set by the presenter in onStartFinished and passed to AdLoader.findBannerAd to select a
    // banner; it stays 0 until that callback arrives.
    private var startTime: Long = 0

    private var countDownTimer: CountDownTimer? = null
    private var adNative: TTAdNative? = null

    private var adLoaded = false

    // Filled in decideSplashAd from the screen ad list by apiPlatform; its apiPlatformId becomes
    // the SDK code id, so it is null when the list has no item for that platform.
    private var chuanshanjiaAd: AdInfoRet.BannerAdItem? = null
    private var tencentAd: AdInfoRet.BannerAdItem? = null
    private var tencentSplashAd: SplashAD? = null


    /**
     * 进入应用
     */
    private val msgGoHome = 1

    /**
     * 直接进入主页
     */
    private val msgSkip = 2

    /**
     * 由于超时等得原因，直接跳转到应用
     */
    private val msgRetry = 3

    /**
     * 显示广告图片及倒计时
     */
    private val msgShowAd = 4

    /**
     * 欢迎界面的停留时间
     */
    private val splashDuration = 3000L


    /**
     * 可以跳过
     */
    private var skipEnabled: Boolean = true

    /**
     * 待打开的页面
     */
    private var pendingUrl: String = ""


    private fun requestPresenterData() {
        this.requestPresenterLoad()
        //拉取数据
        UserInfoModel.getJpushToken().let {
            // The return inside this inline let leaves requestPresenterData itself, so an empty
            // stored token skips uploadPushToken while presenter.load has already run.
            if (it.isEmpty()) {
                return
            }
        }
        presenter.uploadPushToken(this)
    }

    /**
     * 决定开屏广告的加载逻辑
     */
    private fun decideSplashAd() {
        // Drops any msgRetry queued by onStartFinished or setProgress, so an older 3000 ms
        // fallback cannot fire after this decision.
        handler?.removeCallbacksAndMessages(null)
        // The skip flag goes home after 1000 ms through msgSkip; skipToHome clears the flag, so it
        // affects only one launch.
        if (UserInfoModel.isSkipSplashAd()) {
            //“跳过广告”逻辑
            handler?.sendEmptyMessageDelayed(msgSkip, 1000)
        } else {
            // A null or empty ad list goes home; the return inside let exits decideSplashAd, so no
            // platform is picked.
            val adInfoRet = UserInfoModel.getScreenAdInfo()?.takeIf { it.size != 0 } ?: let {
                //跳到主页
                handler?.sendEmptyMessageDelayed(msgGoHome, delay)
                return
            }
            val adList = UserInfoModel.getScreenAdInfo()
            // The cached image ad is shown at once only when its image is already cached and the
            // presenter disabled skipping; otherwise control falls through to the SDK ads.
            val bannerAd = AdLoader.findBannerAd(adList, startTime)
            bannerAd?.let {
                val imgUrl = it.imgUrl
                imageCached = ImageLoader2.isCached(imgUrl)
                //图片已缓存并且不允许跳过时，显示广告图片
                if (imageCached && !skipEnabled) {
                    handler?.sendEmptyMessageDelayed(msgShowAd, 0)
                    return
                }
            }

            // Items with a null apiPlatform are skipped by continue; with duplicates, the last
            // item for a platform wins.
            for (bannerAdItem in adInfoRet) {
                when (bannerAdItem.apiPlatform ?: continue) {
                    "chuanshanjia" -> chuanshanjiaAd = bannerAdItem
                    "tenxun" -> tencentAd = bannerAdItem
                }
            }
            //先判断是否显示开屏广告
            val pickPlatform = AdLoader.pickSplashPlatform("Splash")
            // Any value other than the two platform names, null included, goes home with no delay.
            when (pickPlatform) {
                "chuanshanjia" -> {
                    startChuanshanjiaAd()
                }

                "tenxun" -> {
                    startTencentSplash()
                }

                else -> {
                    handler?.sendEmptyMessageDelayed(msgGoHome, 0)
                    return
                }
            }
        }
    }

    // Clears queued messages first so nothing this screen posted runs while presenter.finish
    // decides what follows; reached from msgRetry and onPermissionGranted.
    private fun finishPresenter() {
        handler?.removeCallbacksAndMessages(null)
        presenter.finish()
    }

    private fun skipToHome() {
        UserInfoModel.setSkipSplashAd(false) //标志
        openHome()
    }

    private fun openHome() {
        // Uri.parse("") returns an empty Uri, not null, so the TextUtils check is what makes an
        // unset pendingUrl fall back to the launch intent's data.
        var uri: Uri? = Uri.parse(pendingUrl)
        if (uri == null || TextUtils.isEmpty(pendingUrl)) {
            uri = intent.data
        }
        LogUtil.d("MC welcome uri = " + uri)
        // This local intent hides Activity.intent, so getIntent() is used below to copy isPush
        // from the launch intent.
        val intent = Intent(this, HomeUI::class.java)
        intent.data = uri
        intent.putExtra("isPush", getIntent().getBooleanExtra("isPush", false))
        startActivity(intent)
        // Removes the welcome screen from the back stack once HomeUI is started.
        finish()
    }

    private fun loadChuanshanjiaSplash() {
        LogUtil.d("hhh---,csjSplashAd:${chuanshanjiaAd?.apiPlatformId}")
        // The image size is the full screen size from ScreenTools.
        val adSlot = AdSlot.Builder()
            .setCodeId(chuanshanjiaAd?.apiPlatformId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(ScreenTools.instance(App.instance).getScreenWidth(), ScreenTools.instance(App.instance).getScreenHeight())
            .build()

        // adTimeoutMillis is also the SDK load timeout, matching the msgLoadTimeout fallback that
        // startChuanshanjiaAd posts for the same 3000 ms.
        adNative?.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            // Load errors and SDK timeouts both go home instead of retrying.
            override fun onError(code: Int, message: String) {
                LogUtil.d("hhh---,onError: $code $message")
                adLoaded = true
                handler?.sendEmptyMessageDelayed(msgGoHome, delay)
            }

            override fun onTimeout() {
                adLoaded = true
                LogUtil.d("hhh---,onTimeout")
                handler?.sendEmptyMessageDelayed(msgGoHome, delay)
            }

            override fun onSplashAdLoad(ad: TTSplashAd?) {
                LogUtil.d("hhh---,onSplashAdLoad")
                adLoaded = true
                // Clears the msgLoadTimeout fallback so it cannot replace a loaded ad with HomeUI
                // after 3000 ms.
                handler?.removeCallbacksAndMessages(null)
                if (ad == null) {
                    return
                }
                val splashView = ad.splashView
                if (splashView != null) {
                    splash_container.removeAllViews()
                    splash_container.addView(splashView)
                } else {
                    // With no view to show, msgRetry hands control back to the presenter through
                    // finishPresenter.
                    handler?.sendEmptyMessageDelayed(msgRetry, delay)
                }
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdSkip() {
                        LogUtil.d("hhh---,onAdSkip")
                        // Skipping and the ad's time running out both go through msgRetry; only
                        // the skip sends the analytics event.
                        handler?.sendEmptyMessageDelayed(msgRetry, delay)
                        MobclickAgent.onEvent(App.instance, AnalyticsEvent.click_start_skipad.eventId)
                    }

                    override fun onAdClicked(view: View, type: Int) {
                        LogUtil.d("hhh---,onAdClicked")
                        MobclickAgent.onEvent(App.instance, AnalyticsEvent.click_start_ad.eventId)
                    }

                    override fun onAdTimeOver() {
                        LogUtil.d("hhh---,onAdTimeOver")
                        handler?.sendEmptyMessageDelayed(msgRetry, delay)
                    }

                    override fun onAdShow(view: View, type: Int) {
                        LogUtil.d("hhh---,onAdShow")
                    }

                })
                if (ad.interactionType == 4) {
                    ad.setDownloadListener(object : TTAppDownloadListener {
                        override fun onIdle() {
                        }

                        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                        }

                        override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                        }

                        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                        }

                        override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                        }

                        override fun onInstalled(fileName: String?, appName: String?) {
                        }
                    })
                }
            }
        }, adTimeoutMillis)
    }

    // The handler is built before the presenter, because presenter callbacks post through it.
    private fun initViews() {
        hideTitleBar()
        StatusBarUtil.setTranslucentForImageView(this, 0, null)

        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The version name gets a "v" prefix: "2.0.1" becomes "v2.0.1" in the API config.
        AppConfig.ApiConfig.version = "v${App.instance.getVersionName(this)}"
        handler = Handler(this)
        ActivityInitializer.init(this)
        presenter = SplashPresenter(this, this)


    }

    private fun showScreenAd() {
        val adInfoRet = UserInfoModel.getScreenAdInfo()
        // The !! relies on msgShowAd being posted only after decideSplashAd found a banner for the
        // same startTime.
        val bannerAd = AdLoader.findBannerAd(adInfoRet, startTime)!!
        iv_ad.setImageURI(bannerAd.imgUrl)
        tv_ad_count_down.visibility = View.VISIBLE
        // lTime counts seconds; the extra 100 ms lets the first tick show whole seconds. For lTime
        // 3 the timer runs 3100 ms, ticks show 3, 2, 1, and onFinish shows 0 and goes home.
        countDownTimer = object : CountDownTimer(bannerAd.lTime * 1000 + 100L, 1000) {
            override fun onFinish() {
                countDownTimer?.cancel()
                tv_ad_count_down.text = "跳过广告 ${0}"
                handler?.sendEmptyMessage(msgGoHome)
            }

            override fun onTick(millisUntilFinished: Long) {
                LogUtil.d("hhh---,millisUntilFinished = $millisUntilFinished")
                tv_ad_count_down.text = "跳过广告 ${millisUntilFinished / 1000}"
            }
        }.start()
        // The skip label stops the countdown and goes home with pendingUrl unchanged, so openHome
        // uses the launch intent's data.
        tv_ad_count_down.setOnClickListener {
            countDownTimer?.cancel()
            handler?.sendEmptyMessage(msgGoHome)
            MobclickAgent.onEvent(App.instance, AnalyticsEvent.click_start_skipad.eventId)

        }

        // A click stores the banner's jumpUrl, which openHome passes as HomeUI's intent data.
        iv_ad.setOnClickListener {
            countDownTimer?.cancel()
            pendingUrl = bannerAd.jumpUrl
            handler?.sendEmptyMessage(msgGoHome)
            MobclickAgent.onEvent(App.instance, AnalyticsEvent.click_start_ad.eventId)
        }
    }

    // A new TTAdNative is created on each call, including the fallback from the Tencent path's
    // onNoAD.
    private fun startChuanshanjiaAd() {
        adNative = TTAdSdk.getAdManager().createAdNative(App.instance)
        // msgLoadTimeout has the same value as msgGoHome, so handleMessage opens home if no load
        // callback clears it first.
        handler?.sendEmptyMessageDelayed(msgLoadTimeout, adTimeoutMillis.toLong())
        loadChuanshanjiaSplash()
    }

    /**
     * 设置一个延迟时间，如果广告没有回调/加载超时，那么就去加载下一个页面
     */
    private val adTimeoutMillis = 3000

    // 广告加载超时时进入应用（与 msgGoHome 相同）
    private val msgLoadTimeout = 1

    private fun startTencentSplash() {
        LogUtil.d("hhh---,txSplashAd:${tencentAd?.apiPlatformId}")
        val startLoadTime = System.currentTimeMillis()
        // adTimeoutMillis is passed as the fetch timeout; fetchAndShowIn then loads the ad and
        // shows it inside splash_container.
        tencentSplashAd = SplashAD(
            this,
            "YOUR_GDT_APP_ID",
            tencentAd?.apiPlatformId,
            object : SplashADListener {
                // With no Tencent ad, control falls back to the TTAdSdk splash using
                // chuanshanjiaAd.
                override fun onNoAD(adError: AdError?) {
                    LogUtil.d("hhh---,onNoAD")
                    startChuanshanjiaAd()
                }

                // Dismissal goes through msgRetry, so the presenter decides what follows.
                override fun onADDismissed() {
                    LogUtil.d("hhh---,onADDismissed")
                    handler?.sendEmptyMessageDelayed(msgRetry, delay)
                }

                override fun onADPresent() {
                    LogUtil.d("hhh---,onADPresent")
                }

                override fun onADTick(millisUntilFinished: Long) {
                    LogUtil.d("hhh---,onADTick")
                }

                override fun onADClicked() {
                    LogUtil.d("hhh---,onADClicked")
                }

                override fun onADExposure() {
                    LogUtil.d("hhh---,onADExposure")
                }
            }, adTimeoutMillis
        )
        SplashOrder(this, "YOUR_GDT_APP_ID")
        tencentSplashAd?.fetchAndShowIn(splash_container)
    }

    // Returns true for the four known ids. msgLoadTimeout lands in the msgGoHome branch because
    // the two share a value; any other id returns false.
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            msgGoHome -> {
                openHome()
            }

            msgSkip -> {
                skipToHome()
            }

            msgRetry -> {
                finishPresenter()
            }

            msgShowAd -> {
                showScreenAd()
            }

            else -> {
                return false
            }
        }
        return true
    }


    // super.onBackPressed finishes the activity; clearing the queue afterwards stops a pending
    // message from opening HomeUI after the user has left.
    override fun onBackPressed() {
        super.onBackPressed()
        handler?.let {
            if (it.hasMessages(msgSkip)) {
                it.removeMessages(msgSkip)
            } else if (it.hasMessages(msgGoHome)) {
                it.removeMessages(msgGoHome)
            } else if (it.hasMessages(msgRetry)) {
                it.removeMessages(msgRetry)
            } else if (it.hasMessages(msgShowAd)) {
                it.removeMessages(msgShowAd)
            }
        }
        handler?.removeCallbacksAndMessages(null)
    }

    // initViews must come before AppLifecycle.register and before onStart, because the presenter
    // and handler are created there.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        initViews()
        AppLifecycle.register(this)
    }

    // The !! expects initViews to have set the handler; after it is nulled, every later post
    // through handler?. is ignored.
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        handler!!.let {
            if (it.hasMessages(msgSkip)) {
                it.removeMessages(msgSkip)
            } else if (it.hasMessages(msgGoHome)) {
                it.removeMessages(msgGoHome)
            } else if (it.hasMessages(msgRetry)) {
                it.removeMessages(msgRetry)
            } else if (it.hasMessages(msgShowAd)) {
                it.removeMessages(msgShowAd)
            }
        }
        handler?.removeCallbacksAndMessages(null)
        handler = null
        AppLifecycle.unregister()
    }

    // Runs on every return to the foreground, so presenter.start may be called more than once per
    // screen.
    override fun onStart() {
        super.onStart()
        LogUtil.d("hhh---,onStart")
        presenter.start(this)
    }

    // Reruns the same start sequence as onStart after a permission retry.
    override fun onRetryPermission() {
        presenter.start(this)
    }

    // User info is loaded, so the ad decision can read UserInfoModel's screen ad list and skip
    // flag.
    override fun onUserInfoLoaded() {
        decideSplashAd()
    }

    override fun onPermissionGranted() {
        finishPresenter()
    }

    fun requestPresenterLoad() {
        presenter.load()
    }

    // startTime is stored before the device id check. skipEnabled is stored only after it, so with
    // an empty id the old value stays and the presenter is retried after splashDuration.
    override fun onStartFinished(skipEnabled: Boolean, startTime: Long) {
        this.startTime = startTime
        UserInfoModel.getDeviceId().let {
            if (it.isEmpty()) {
                handler?.removeCallbacksAndMessages(null)
                handler?.sendEmptyMessageDelayed(msgRetry, splashDuration)
                return
            }
        }
        this.skipEnabled = skipEnabled

        this.requestPresenterData()
    }

    // A failure or a missing device id retries after splashDuration. Success with an id re-enters
    // onStartFinished with skipping allowed and the current startTime.
    override fun setProgress(isFailure: Boolean) {
        if (isFailure) {
            handler?.removeCallbacksAndMessages(null)
            handler?.sendEmptyMessageDelayed(msgRetry, splashDuration)
        } else {
            UserInfoModel.getDeviceId().let {
                if (it.isNotEmpty()) {
                    this.onStartFinished(true, startTime)
                } else {
                    handler?.removeCallbacksAndMessages(null)
                    handler?.sendEmptyMessageDelayed(msgRetry, splashDuration)
                }
            }
        }
    }

    // A failed request uses the same 3000 ms retry through msgRetry.
    override fun onRequestFailed() {
        handler?.removeCallbacksAndMessages(null)
        handler?.sendEmptyMessageDelayed(msgRetry, splashDuration)
    }

    // StartupTaskRunner shows the update prompt with the values the presenter supplies.
    override fun showUpdateDialog(versionCode: String, descContent: String, downloadUrl: String) {
        StartupTaskRunner(this, this).show(versionCode, descContent, downloadUrl)
    }
}
