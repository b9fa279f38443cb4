/*
 * Shares content to Weixin as a webpage card, a picture or a mini-program card. `share` either
 * shows a two-button dialog or dispatches straight to one platform. `dispatchShare` checks that
 * Weixin is installed, then `loadImageAndShare` gets a bitmap in the background. `dispatchWeixin`
 * then picks the message type from `ShareItem.isPicture` and the chosen scene. All instances share
 * one lazily created `IWXAPI` held in the companion object, and `setShareItem` must be called
 * before any share that reaches `loadImageAndShare`.
 */
package com.obdeno.jibu.util

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.AsyncTask
import android.text.Html
import android.text.TextUtils
import android.widget.Toast

import com.obdeno.jibu.App
import com.obdeno.jibu.bean.MiniAppShare
import com.obdeno.jibua.R
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL

class ShareHelper(private val activity: Activity?) {
	/**
	 * Replaced on every `share` call; it is told which platform the user picked in the dialog.
	 */
	private var callback: ShareCallback? = null
	/**
	 * Read with `!!` along every Weixin and Weibo path, so it must be set first.
	 */
	private var shareItem: ShareItem? = null

	fun setShareItem(shareItem: ShareItem) {
		this.shareItem = shareItem
	}

	/**
	 * With `ALL`, `activity` and `title` must be non-null, because both are dereferenced with
	 * `!!`; any other platform skips the dialog.
	 */
	fun share(siteType: SharePlatform, title: String? = null, type: Int = 0, content: String = "", callback: ShareCallback? = null) {
		this.callback = callback
		val l = ArrayList<SharePlatform>()
		if (siteType == SharePlatform.ALL) {
			l.add(SharePlatform.WEIXIN_FRIEND)
			l.add(SharePlatform.WEIXIN)
			val dialog = CommonDialogs.createShareDialog(activity!!, title!!, type, "", "", "", "")
			dialog.show()
			dialog.messageView!!.text = Html.fromHtml(content)
			// Each button dismisses the dialog, starts the share and only then reports the
			// selection to the callback.
			dialog.wxFriendView!!.setOnClickListener {
				dialog.dismiss()
				dispatchShare(SharePlatform.WEIXIN_FRIEND)
				this.callback?.onSiteSelected(SharePlatform.WEIXIN_FRIEND)
			}
			dialog.wxCircleView!!.setOnClickListener {
				dialog.dismiss()
				dispatchShare(SharePlatform.WEIXIN)
				this.callback?.onSiteSelected(SharePlatform.WEIXIN)
			}
		} else {
			dispatchShare(siteType)
		}

	}

	private fun dispatchShare(platform: SharePlatform) {
		when (platform) {
			SharePlatform.SINA_WEIBO, SharePlatform.SINA_WEIBO_INVITE -> {
				loadImageAndShare(platform)
			}
			SharePlatform.QQ_FRIEND, SharePlatform.QQ_FRIEND_INVITE -> {
				shareQq()
			}
			SharePlatform.TENCENT_QZONE, SharePlatform.TENCENT_QZONE_INVITE -> {
				shareQzone()
			}
			SharePlatform.WEIXIN, SharePlatform.WEIXIN_INVITE, SharePlatform.WEIXIN_FRIEND, SharePlatform.WEIXIN_FRIEND_INVITE -> {
				val wxApi = getWxApi()
				// `getWxApi()` also creates and registers the shared API on first use, so the
				// later senders can rely on `wxApi` being set.
				if (wxApi.isWXAppInstalled) {
					loadImageAndShare(platform)
				} else {
					ToastUtil.show("\u8bf7\u5b89\u88c5\u5fae\u4fe1app\u4ee5\u540e\u518d\u4f7f\u7528\u6b64\u529f\u80fd")
				}
			}
			else -> {
			}
		}
	}

	/**
	 * With no image URL, the launcher icon is sent at once; otherwise it is decoded up front on
	 * the calling thread as the fallback for a failed download.
	 */
	private fun loadImageAndShare(platform: SharePlatform) {
		if (TextUtils.isEmpty(shareItem!!.imageUrl)) {
			dispatchWeixin(platform, BitmapFactory.decodeResource(activity!!.resources, R.mipmap.ic_launcher))
		} else {
			val icon = BitmapFactory.decodeResource(activity!!.resources, R.mipmap.ic_launcher)

			@SuppressLint("StaticFieldLeak")
			val asyncTask = object : AsyncTask<Void, Int, Bitmap?>() {
				override fun doInBackground(vararg params: Void): Bitmap? {
					var bitmap: Bitmap? = null
					try {
						// Network read on the background thread; only `IOException` is caught, and
						// an undecodable stream yields null.
						bitmap = URL(shareItem!!.imageUrl).openStream().use { BitmapFactory.decodeStream(it) }
						if (bitmap == null) {
							return null
						}
						// Weibo targets and picture shares to the timeline keep the full
						// downloaded bitmap, while every other case is shrunk into a thumbnail.
						if (platform == SharePlatform.SINA_WEIBO || platform == SharePlatform.SINA_WEIBO_INVITE) {
							return bitmap
						} else if (platform == SharePlatform.WEIXIN && shareItem!!.isPicture) {
							return bitmap
						} else {
							val options = BitmapFactory.Options()
							options.inPreferredConfig = Bitmap.Config.RGB_565
							// First squeezes the encoded bytes under 32 KB, then decodes them as
							// `RGB_565`, which uses 2 bytes per pixel instead of 4. It then scales
							// the result until its in-memory size is under 256 KB.
							val bytes = WxShareTools.compressToBytes(bitmap, 32)
							bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
							bitmap = compressBitmapToSize(bitmap!!, 256)
							LogUtil.log("hhh---,bytes = " + bytes.size / 1024 + "kb")
							LogUtil.log("hhh---,bitmap = " + bitmap.byteCount / 1024 + "kb")
							return bitmap
						}
					} catch (e: IOException) {
						e.printStackTrace()
						return null
					}

				}

				// Runs on the main thread, so the Weixin request is built and sent there.
				override fun onPostExecute(result: Bitmap?) {
					super.onPostExecute(result)

					if (result == null) {
						dispatchWeixin(platform, icon)
					} else {
						dispatchWeixin(platform, result)
					}
				}
			}
			asyncTask.execute()
		}
	}

	private fun dispatchWeixin(platform: SharePlatform, bitmap: Bitmap) {
		when (platform) {
			SharePlatform.WEIXIN, SharePlatform.WEIXIN_INVITE, SharePlatform.WEIXIN_FRIEND, SharePlatform.WEIXIN_FRIEND_INVITE -> {
				// Picture mode sends friends a mini-program card and sends the timeline a full
				// image, while non-picture mode always sends a webpage card.
				if (shareItem!!.isPicture) {
					if (platform == SharePlatform.WEIXIN_FRIEND || platform == SharePlatform.WEIXIN_FRIEND_INVITE) {
						shareMiniProgram(bitmap)
					} else {
						shareImageWeixin(bitmap, false)
					}
				} else {
					val isFriend = platform == SharePlatform.WEIXIN_FRIEND || platform == SharePlatform.WEIXIN_FRIEND_INVITE
					shareWebpage(isFriend, bitmap)
				}
			}
			else -> {
			}
		}
	}

	private fun shareQq() {

	}

	private fun shareQzone() {

	}

	private fun shareMiniProgram(bitmap: Bitmap?) {
		val miniAppShare: MiniAppShare? = shareItem!!.miniAppShare
		// Without mini-program data, the share is dropped after logging.
		if (miniAppShare == null) {
			LogUtil.log("MiniAppShare is null")
			return
		}

		val miniProgram = WXMiniProgramObject()

		miniProgram.webpageUrl = miniAppShare.getWebUrl()
		miniProgram.userName = miniAppShare.getAppId()
		miniProgram.path = miniAppShare.getPageUrl()
		val message = WXMediaMessage(miniProgram)
		message.title = shareItem!!.title
		message.description = shareItem!!.description
		// The thumbnail is kept under 128 KB using the JPEG quality loop in `compressToBytes`.
		message.thumbData = compressToBytes(bitmap!!, 128)

		// Per-request id built from the current millis and stored in the request's transaction
		// field.
		val transaction = "jf" + System.currentTimeMillis()

		val req = SendMessageToWX.Req()
		req.scene = SendMessageToWX.Req.WXSceneSession
		req.transaction = transaction
		req.message = message
		// `wxApi` is non-null here only because `dispatchShare` already called `getWxApi()`.
		wxApi!!.sendReq(req)
	}

	private fun shareImageWeixin(bitmap: Bitmap, isFriend: Boolean) {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(App.instance, AppConfig.WxConfig.appId, true)

			val isRegister = wxApi!!.registerApp(AppConfig.WxConfig.appId)
			LogUtil.log("weixin  isRegister = $isRegister")
		}

		LogUtil.log("shareWX start")
		val msg = WXMediaMessage()
		msg.mediaObject = WXImageObject(bitmap)

		val transaction = "jf" + System.currentTimeMillis()
		//请保证传给微信的缩略图的宽高  150*150 的关系
		msg.setThumbImage(WxShareTools.cropSquare(bitmap, 150))
		val req = SendMessageToWX.Req()
		req.scene = SendMessageToWX.Req.WXSceneSession
		// The scene starts as the chat session; the timeline needs a Weixin build at or above
		// `TIMELINE_SUPPORTED_SDK_INT`, otherwise a warning is shown and nothing is sent.
		if (!isFriend) {
			if (wxApi!!.wxAppSupportAPI < Build.TIMELINE_SUPPORTED_SDK_INT) {
				ToastUtil.show(R.string.weixin_version_warning)
				return
			}
			req.scene = SendMessageToWX.Req.WXSceneTimeline
		}
		req.transaction = transaction
		req.message = msg
		wxApi!!.sendReq(req)
	}

	private fun shareWebpage(isFriend: Boolean, bitmap: Bitmap) {
		getWxApi()

		val msg = WXMediaMessage()
		val mediaObject = WXWebpageObject()
		mediaObject.webpageUrl = shareItem!!.webUrl
		msg.mediaObject = mediaObject
		val transaction = "video" + System.currentTimeMillis()
		msg.title = shareItem!!.title
		msg.description = shareItem!!.description
		// The bitmap arriving here was already reduced in `loadImageAndShare`, except when the
		// launcher icon fallback is used.
		msg.setThumbImage(bitmap)
		val req = SendMessageToWX.Req()
		req.scene = SendMessageToWX.Req.WXSceneSession
		if (!isFriend) {
			if (wxApi!!.wxAppSupportAPI < Build.TIMELINE_SUPPORTED_SDK_INT) {
				Toast.makeText(activity, R.string.weixin_version_warning, Toast.LENGTH_LONG).show()
				return
			}
			req.scene = SendMessageToWX.Req.WXSceneTimeline
		}
		req.transaction = transaction
		req.message = msg
		wxApi!!.sendReq(req)
	}


	/**
	 * Recursively scales both sides by 0.8, which cuts the pixel count to 0.64 each pass, until
	 * `byteCount` is under `size` KB. For example, about 300 KB becomes about 192 KB after one
	 * pass and stops at the 256 KB limit.
	 */
	private fun compressBitmapToSize(bitmap: Bitmap, size: Int): Bitmap {
		var bitmap = bitmap
		if (bitmap.byteCount < size * 1024) {
			return bitmap
		}
		val w = 0.8f
		val h = 0.8f
		val matrix = Matrix()
		matrix.setScale(w, h)
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
		return compressBitmapToSize(bitmap, size)
	}


	class ShareItem {
		var title: String? = null
		var description: String? = null
		var webUrl: String? = null
		var imageUrl: String? = null

		var miniAppShare: MiniAppShare? = null
		/**
		 * 是否分享图片
		 */
		var isPicture: Boolean = false
	}


	interface ShareCallback {
		fun onSiteSelected(platform: SharePlatform)
	}

	companion object WxShareTools {
		/**
		 * Static, so a single registered API instance is shared by every `ShareHelper` and by the
		 * helpers below.
		 */
		private var wxApi: IWXAPI? = null

		fun getWxApi(): IWXAPI {
			if (wxApi == null) {
				wxApi = WXAPIFactory.createWXAPI(App.instance, AppConfig.WxConfig.appId, true)
				wxApi!!.registerApp(AppConfig.WxConfig.appId)
			}
			return wxApi!!
		}

		/**
		 * Creates and registers the shared API on first access, the same way `getWxApi` does.
		 */
		val isWxInstalled: Boolean
			get() {
				if (wxApi == null) {
					wxApi = WXAPIFactory.createWXAPI(App.instance, AppConfig.WxConfig.appId, true)
					wxApi!!.registerApp(AppConfig.WxConfig.appId)
				}
				return wxApi!!.isWXAppInstalled
			}

		/**
		 * 剪裁出相应尺寸的bitmap
		 */
		fun cropSquare(src: Bitmap?, newSize: Int): Bitmap? {
			if (src == null) {
				return null
			}

			LogUtil.log("init height = " + src.height + "-- width = " + src.width)

			// Keeps the aspect ratio at width `newSize`. With `newSize` 150, a 300×200 source
			// becomes 150×100.
			val height = src.height * newSize / src.width
			LogUtil.log("init height = $height")

			val result = Bitmap.createScaledBitmap(src, newSize, height, true)
			val w = result.width
			val h = result.height
			LogUtil.log("init w = $w--h = $h")
			var size = newSize
			if (w < size) {
				size = w
			}
			// the crop side is limited by the shorter side of the scaled bitmap
			val shortSide = if (w > h) h else w
			// The square side becomes the shorter side of the scaled bitmap, capped at `newSize`:
			// 100 in the 150×100 example.
			if (shortSide <= size) {
				size = shortSide
			}
			// Centres the crop on the longer axis. In the example the x offset is (150-100)/2 = 25
			// and the y offset is 0.
			return Bitmap.createBitmap(result, if (w > h) (w - h) / 2 else 0, if (w > h) 0 else (h - w) / 2, size, size, null, false)
		}

		/**
		 * 把bitmap压缩到size以下kb
		 */
		fun compressToBytes(bitmap: Bitmap, size: Int): ByteArray {
			var result: ByteArray? = null
			val output = ByteArrayOutputStream()
			// The first try is lossless PNG; if it already fits under `size` KB, PNG bytes are
			// returned unchanged.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
			LogUtil.log("hhh---,bitmap2Bytes = " + output.toByteArray().size / 1024 + "kb")
			var quality = 100
			// Re-encodes as JPEG at quality 100, 90 and so on. It stops once the output fits or
			// the quality has reached 10, so the lowest quality tried is 20, and the result can
			// still be over the limit.
			while (output.toByteArray().size > size * 1024 && quality != 10) {
				output.reset()
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)    // 底层的压缩方法
				quality -= 10
			}
			result = output.toByteArray()
			return result
		}
	}
}
