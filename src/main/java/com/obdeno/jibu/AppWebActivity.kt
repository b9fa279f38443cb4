/*
 * Shows one web page in a WebView, taking the URL and a title theme from the extras that start
 * puts in. It also exposes this activity to page scripts under a fixed interface name. onCreate
 * reads both extras and then calls initData, which sets up the view and installs the page clients.
 * initData then loads the page with a Referer header taken from AppConfig.baseUrl, or closes the
 * screen when the URL is blank. During navigation, app-scheme and external-scheme links go to
 * other activities or to WebSchemeRedirect, and other links reload in the same view with the
 * Referer. Back presses step through page history first, and onDestroy detaches and destroys the
 * view.
 */
package com.obdeno.jibu

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.ProgressBar
import com.obdeno.jibu.util.AppConfig
import com.obdeno.jibu.util.IntentUtil
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibu.util.ShareHelper
import com.obdeno.jibu.util.SharePlatform
import com.obdeno.jibu.util.StringUtil
import com.obdeno.jibua.R
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class AppWebActivity : BaseTitleActivity() {
	
	companion object {
		private var jsInterfaceName:String = "xiaotemai";
		
		/**
		 * The keys "url" and "themeRes" must match the ones onCreate reads back.
		 */
		fun start(context: Context, url: String, themeRes: Int) {
			var bundle = Bundle();
			bundle.putString("url", url);
			bundle.putInt("themeRes", themeRes);
			IntentUtil.startActivity(context, AppWebActivity::class.java, false, bundle);
		}
	}
	
	private var url = "";
	/**
	 * The view is removed from its parent before it is stopped and destroyed. Turning off
	 * JavaScript and clearing both clients first means no page callback can reach the activity
	 * once teardown starts. If no view is found, the method simply returns.
	 */
	private fun releaseWebView() {
		var webView = findViewById<WebView>(R.id.wvWeb);
		if (webView == null) {
			return;
		}
		if (webView.parent != null) {
			(webView!!.parent as ViewGroup).removeView(webView)
		}
		webView.stopLoading();
		webView.clearView();
		val settings = webView.settings
		settings.javaScriptEnabled = false
		webView.setWebChromeClient(null)
		webView.setWebViewClient(null)
		webView.removeAllViews()
		webView.destroy();
	}
	private fun initData() {
		window.setFormat(PixelFormat.TRANSLUCENT)
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)//输入框的模式设置为顶起模式
		
		// A URL that is empty or only whitespace closes the activity before any WebView setup
		// happens.
		if (StringUtil.trim(url).equals("")) {
			LogUtil.e("空url");
			finish();
			return;
		}
		var webView = findViewById<WebView>(R.id.wvWeb);
		var webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS弹窗
		// Page scripts reach qbaotingAppshareUrlContentPicType through this name, and only methods
		// marked @JavascriptInterface are exposed.
		webView.addJavascriptInterface(this, jsInterfaceName);
		
		webView.setWebViewClient(object : WebViewClient() {
			override fun onPageFinished(view: WebView, url: String) {
				LogUtil.d(this.toString() + "加载完成 ：" + url);
				// The screen title follows the page's own title, or is empty when the page has
				// none.
				setTitle(view.title ?: "");
			}
			
			override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
				// Any certificate error cancels the load instead of continuing with it.
				handler.cancel()
			}
			
			override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
				LogUtil.d("hhh---,shouldOverrideUrlLoading = ${url}");
				// Any exception from parsing a link or starting an activity, such as no app
				// handling the scheme, is swallowed and returns true. The view then stays on the
				// current page.
				try {
					if (url != null && url.startsWith("tbopen://")) { //淘宝的链接
						val taobaoIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
						startActivity(taobaoIntent)
						return true;
					}
					if ((url != null && url.startsWith("weixin://"))
							|| (url != null && url.startsWith("alipays://"))) {//微信、支付宝链接
						// The intent: URI is parsed into an Intent. Adding BROWSABLE and clearing
						// any component named in the URI limits it to activities that accept
						// browsable links.
						val parseIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
						parseIntent.addCategory("android.intent.category.BROWSABLE")
						parseIntent.setComponent(null)
						startActivity(parseIntent)
						return true;
					}
					if (url != null && url.startsWith("jibua://")) {//本应用跳转
						WebSchemeRedirect.redirect(this@AppWebActivity, url, false);
						return true;
					}
				} catch (e: Exception) {
					return true;
				}
				
				// Every other URL is loaded by this view itself so the Referer header is attached.
				// Returning true stops the default load, which would be sent without the header.
				val map = HashMap<String, String>()
				map.put("Referer", AppConfig.baseUrl)
				view?.loadUrl(url, map);
				return true;
			}
		})
		
		webView.webChromeClient = object : WebChromeClient() {
			override fun onProgressChanged(view: WebView?, newProgress: Int) {
				super.onProgressChanged(view, newProgress)
				val progressBar = findViewById<ProgressBar>(R.id.webLoading)
				// The bar shows only for progress 1 to 99, so both 0 and the final 100 hide it.
				if (1 <= newProgress && 99 >= newProgress) {
					progressBar.setVisibility(View.VISIBLE)
					progressBar.progress = newProgress
				} else {
					progressBar.setVisibility(View.GONE)
				}
			}
		}
		// Only http, https and bundled asset URLs are loaded at start, and the scheme test ignores
		// case. A URL with any other scheme leaves the view empty.
		if (StringUtil.trim(url).length > 0 && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("file:///android_asset/"))) {
			var header = HashMap<String, String>();
			header["Referer"] = AppConfig.baseUrl;
			findViewById<WebView>(R.id.wvWeb).loadUrl(url, header);
		}
	}
	
	/**
	 * This and onKeyDown both step back in page history first, and leave the screen only when
	 * there is no history.
	 */
	override fun onBackPressed() {
		var webView = findViewById<WebView>(R.id.wvWeb);
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_web_activity)
		// Missing extras give theme 0 and an empty URL; an empty URL makes initData finish the
		// activity.
		setTitleTheme(intent.extras?.getInt("themeRes") ?: 0);
		url = intent.extras?.getString("url") ?: "";
		initData();
		// The close button leaves the screen no matter how much page history there is.
		setCloseImg(R.mipmap.web_close, object : View.OnClickListener {
			override fun onClick(v: View?) {
				finish();
			}
		})
		// The bar is shown at 1 right away so feedback appears before the first progress callback.
		setRefreshImg(R.mipmap.icon_shuaxin3x, object : View.OnClickListener {
			override fun onClick(v: View?) {
				var webView = findViewById<WebView>(R.id.wvWeb);
				webView.reload();
				var progressBar = findViewById<ProgressBar>(R.id.webLoading);
				progressBar.visibility = View.VISIBLE;
				progressBar.progress = 1;
			}
		})
	}
	
	override fun onDestroy() {
		// The WebView is released before super.onDestroy, while the activity's views can still be
		// found.
		releaseWebView();
		super.onDestroy();
		
		System.gc();
		LogUtil.d("hhh---,onDestroy");
	}
	
	override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
		var webView = findViewById<WebView>(R.id.wvWeb);
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event)
		}
	}
	
	override fun onPause() {
		super.onPause();
		// On every pause, the page is asked to run its global appCtrl_playPause function.
		findViewById<WebView>(R.id.wvWeb)?.loadUrl("javascript:appCtrl_playPause()");
	}
	
	override fun onStart() {
		super.onStart();
	}
	
	/**
	 * title:标题
	 * pic：预览图URL
	 * url:网页URL
	 * content:描述
	 * type:分享类型
	 */
	@JavascriptInterface
	fun qbaotingAppshareUrlContentPicType(title: String, url: String, content: String, pic: String, type: String): Boolean {
		// Page scripts call this with title, url, content, pic and type, in that order. It returns
		// false, without sharing, when pic or url is empty. Type "1" shares to a friend and "2" to
		// moments; any other type returns true but shares nothing.
		LogUtil.d("appWeb QbaotingAppShare");
		if (TextUtils.isEmpty(pic) || TextUtils.isEmpty(url)) {
			return false
		}
		LogUtil.d("share type: " + type)
		when (type) {
			"1" -> shareToFriend(title, content, pic, url)
			"2" -> shareToMoments(title, content, pic, url)
		}
		return true
		
	}
	
	private fun shareToFriend(title: String, content: String, pic: String, url: String) {
		shareWebpage(SharePlatform.WEIXIN_FRIEND, title, content, pic, url)
	}
	
	private fun shareToMoments(title: String, content: String, pic: String, url: String) {
		shareWebpage(SharePlatform.WEIXIN, title, content, pic, url)
	}
	
	/**
	 * Interface methods can be called off the main thread, so the share helper is built and run on
	 * the UI thread.
	 */
	private fun shareWebpage(platform: SharePlatform, title: String, content: String, pic: String, url: String) {
		val item = ShareHelper.ShareItem()
		item.title = title
		item.description = content
		item.imageUrl = pic
		item.webUrl = url
		runOnUiThread {
			val helper = ShareHelper(this)
			helper.setShareItem(item)
			helper.share(platform)
		}
	}
}
