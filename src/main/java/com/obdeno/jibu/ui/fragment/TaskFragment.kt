/*
 * Shows a task web page in an X5 WebView and lets that page open native reward dialogs through a
 * JavaScript bridge registered as "jibu". onViewCreated sets up the WebView and pull-to-refresh,
 * then registers with EventBus. Each time the fragment becomes visible it checks the network and
 * either shows a retry panel or refreshes the page and requests the withdraw state. Refreshes
 * either reload the whole built URL or call the page's own reload() function. Bridge calls move to
 * the UI thread and act only while the loaded page shares the task URL's host and scheme.
 */
package com.obdeno.jibu.ui.fragment

import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.BaseFragment
import com.obdeno.jibu.WebSchemeRedirect
import com.obdeno.jibu.ad.view.RewardDialogs
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.customview.CustomWebView
import com.obdeno.jibu.util.AppConfig
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibu.util.NetworkUtil
import com.obdeno.jibu.util.UserInfoModel
import com.obdeno.jibua.R
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.fragment_task.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 任务
 */
class TaskFragment : BaseFragment() {

    /**
     * destroyWebView runs before the superclass call, so the view reference is used while the
     * fragment still holds it. The null check inside it covers the case where the view is already
     * gone.
     */
    override fun onDestroy() {
        destroyWebView()
        super.onDestroy()
        System.gc()
        LogUtil.log("hhh---,onDestroy")
    }

    /**
     * JavaScript is disabled and both clients are detached before destroy(), so no callback
     * reaches the fragment afterwards. The view is then removed from its parent.
     */
    private fun destroyWebView() {
        val mWebView: CustomWebView? = wvWeb
        if (mWebView != null) {
            mWebView.stopLoading()
            mWebView.clearView()
            mWebView.clearCache(true)
            val settings = mWebView.settings
            settings.javaScriptEnabled = false
            mWebView.webChromeClient = null
            mWebView.webViewClient = null
            mWebView.removeAllViews()
            mWebView.destroy()
            val parent = mWebView.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(mWebView)
            }
        }
    }

    /**
     * Unregistering here pairs with the register call in onViewCreated, so onEvent never runs
     * after the views are gone.
     */
    override fun onDestroyView() {
        destroyWebView()
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * When offline, the retry button runs this check again and also forces a full reload. When
     * online, the page gets a soft refresh, and a false withdraw state leads to requestVideoReward
     * with 8 and 9.
     */
    private fun checkNetworkAndLoad() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            loading_frame.visibility = View.VISIBLE
            loading_frame.failedLoading(R.mipmap.no_data_bg, "咦？网络开小差了？\n快去检查一下网络设置吧")
            loading_frame.reloadButton.setOnClickListener {
                checkNetworkAndLoad()
                refreshPage(true)
            }
        } else {
            loading_frame.visibility = View.GONE
            refreshPage(false)
            RewardDialogs.requestWithdrawState(activity as BaseActivity, object : RewardDialogs.ResultListener {
                override fun onResult(result: Boolean) {
                    if (!result) {
                        RewardDialogs.requestVideoReward(activity as BaseActivity, 8, 9)
                    }
                }
            })
        }
    }

    /**
     * Text zoom and layout are reset on every call, as a side effect of building the URL. Values
     * are joined without URL encoding, so the auth parameter holds a literal space after "Bearer".
     * The token is read at call time, so each rebuild picks up the current login.
     */
    private fun buildTaskUrl(): String {
        val settings = wvWeb?.settings
        settings?.textZoom = 100
        settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        return (AppConfig.ApiConfig.taskUrl + "/task/#/qx" + "?"
                + "appType=jibua"
                + "&auth=Bearer " + UserInfoModel.getToken()
                + "&deviceid=" + UserInfoModel.getDeviceId()
                + "&channel=" + AppConfig.ApiConfig.channel
                + "&appid=YOUR_APP_ID"
                + "&appKey=YOUR_APP_KEY"
                + "&apiVersion=v1.2.3"
                + "&appVersion=" + AppConfig.ApiConfig.version
                )
    }

    /**
     * Requires an attached activity because of the !!. The bridge is added before loadUrl, so page
     * scripts can reach "jibu" during the first load.
     */
    private fun setupWebView() {
        getActivity()!!.window.setFormat(PixelFormat.TRANSLUCENT)
        wvWeb?.addJavascriptInterface(JSObject(), "jibu")
        val webSettings = wvWeb?.settings
        webSettings?.let {
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.textZoom = 100
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }

        val mWebViewClient = TaskWebViewClient()

        val mWebChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The bar shows only for progress from 1 to 99. For example, 45 shows it at 45,
                // while 0 or 100 hide it.
                if (1 <= newProgress && 99 >= newProgress) {
                    webLoading?.visibility = View.VISIBLE
                    webLoading?.progress = newProgress
                } else {
                    webLoading?.visibility = View.GONE
                }
            }
        }

        // swallow long presses on the page
        wvWeb?.setOnLongClickListener { true }
        // Both clients are set before loadUrl, so the first load already reports progress.
        wvWeb?.webViewClient = mWebViewClient
        wvWeb?.webChromeClient = mWebChromeClient
        wvWeb?.loadUrl(buildTaskUrl())
        LogUtil.log("hhh---,taskLoad")
    }

    /**
     * If forceRefresh is true, the freshly built URL is loaded, and 500 ms later loading stops and
     * the page reloads. Otherwise the page's reload() script is called and its result is ignored.
     */
    private fun refreshPage(forceRefresh: Boolean) {
        LogUtil.log("hhh---,forceRefresh:${forceRefresh}")
        if (forceRefresh) {
            wvWeb?.loadUrl(buildTaskUrl())
            wvWeb?.postDelayed({
                wvWeb?.stopLoading()
                wvWeb?.reload()
            }, 500)
        } else {
            wvWeb?.evaluateJavascript("javascript:reload()") { }
        }
    }

    /**
     * Uses only the default WebViewClient behaviour, so links open inside this WebView rather than
     * going to another app.
     */
    private class TaskWebViewClient : WebViewClient()

    private fun isTaskPage(): Boolean {
        val current = wvWeb?.url ?: return false
        val page = Uri.parse(current)
        val task = Uri.parse(AppConfig.ApiConfig.taskUrl)
        val pageHost = page.host ?: return false
        return pageHost.equals(task.host, ignoreCase = true)
                && page.scheme.equals(task.scheme, ignoreCase = true)
    }

    /**
     * Bridge methods are called off the UI thread. Each one therefore posts to the WebView first,
     * then re-checks isTaskPage, because the page may have navigated away in the meantime.
     */
    inner class JSObject {

        @JavascriptInterface
        fun jumpAppPage(url: String) {
            LogUtil.log("hhh---,jumpAppPage:${url}")
            wvWeb?.post {
                if (!isTaskPage()) return@post
                // An http(s) URL also schedules a task banner one second later. The redirect runs
                // whether or not the URL has that form.
                if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
                    wvWeb?.postDelayed({
                        RewardDialogs.requestTaskBanner(activity as BaseActivity)
                    }, 1000)
                }
                WebSchemeRedirect.redirect(App.instance.homeActivity, url, true)
            }
        }

        @JavascriptInterface
        fun showChangeCashDialog() {
            LogUtil.log("hhh---,showChangeCashDialog")
            wvWeb?.post {
                if (!isTaskPage()) return@post
                RewardDialogs.requestSignInfo(activity as BaseActivity)
            }
        }

        @JavascriptInterface
        fun showGetRedBagDialog() {
            LogUtil.log("hhh---,showCommonRewardDialog")
            wvWeb?.post {
                if (!isTaskPage()) return@post
                RewardDialogs.requestVideoReward(activity as BaseActivity, 8, 9)
            }
        }

        @JavascriptInterface
        fun showRecommendDialog() {
            LogUtil.log("hhh---,showRecommendDialog")
            wvWeb?.post {
                if (!isTaskPage()) return@post
                RewardDialogs.requestTaskBanner(activity as BaseActivity)
            }
        }

        @JavascriptInterface
        fun showCountDownDialog(time: Int) {
            LogUtil.log("hhh---,showCountDownDialog")
            wvWeb?.post {
                if (!isTaskPage()) return@post
                // The time from the page is passed on unchanged.
                RewardDialogs.showRedBagCountDown(activity as BaseActivity, time)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The activity check skips calls made before the fragment is attached. Every change to
        // visible runs a new network check.
        if (isVisibleToUser && activity != null) {
            checkNetworkAndLoad()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupWebView must run first because setupRefreshLayout attaches a scroll listener to the
        // same WebView.
        setupWebView()
        setupRefreshLayout()
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CmdEvent) {
        when (event) {
            // After login, a forced reload waits 500 ms, then rebuilds the URL so it carries the
            // new token.
            CmdEvent.LOGIN -> {
                wvWeb?.postDelayed({
                    refreshPage(true)
                }, 500)
            }
            // A coin refresh only runs the soft reload. All other events are ignored.
            CmdEvent.REFRESH_COIN -> {
                wvWeb?.post {
                    refreshPage(false)
                }
            }
            else -> {

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The soft refresh on resume happens only while the fragment is the visible page.
        if (userVisibleHint) {
            refreshPage(false)
        }
    }

    private fun setupRefreshLayout() {
        refresh_layout.setColorSchemeColors(context!!.resources.getColor(R.color.red_ff7000))
        // When online, this forced reload is followed by the soft refresh inside
        // checkNetworkAndLoad. The spinner is cleared at once rather than waiting for the page to
        // finish loading.
        refresh_layout.setOnRefreshListener {
            refreshPage(true)
            checkNetworkAndLoad()
            refresh_layout.isRefreshing = false
        }
        wvWeb?.setOnScrollListener(object : CustomWebView.IScrollListener {
            override fun onScrollChanged(scrollY: Int) {
                // Pull-to-refresh works only at the top of the page (scrollY 0), so downward
                // swipes elsewhere scroll the page instead.
                refresh_layout.isEnabled = (scrollY == 0)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_task, container, false)
    }

}
