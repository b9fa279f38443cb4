/*
 * Wraps each OkHttp request it sees: it logs the request, adds shared query parameters, a Bearer
 * token and an MD5 signature, then either calls the network or, when offline, builds a reply from
 * a URL-keyed cache. Successful GET bodies are read into a string, stored with a timestamp under
 * the original URL and put back into a fresh body, because an OkHttp body can be read only once.
 * Offline replies mark cached JSON with an isCache flag and use code 404 when nothing usable is
 * cached.
 */
package com.obdeno.jibu.network.interceptor

import android.text.TextUtils

import com.obdeno.jibu.App
import com.obdeno.jibu.network.cache.ResponseCache
import com.obdeno.jibu.util.AppConfig
import com.obdeno.jibu.util.DeviceIdProvider
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibu.util.Md5Util
import com.obdeno.jibu.util.NetworkUtil
import com.obdeno.jibu.util.UserInfoModel

import cache.data.local.model.CachedResponse

import okhttp3.MediaType
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer

import java.io.IOException

/**
 * 用来处理request，response等
 */
class RequestInterceptor(private val logEnabled: Boolean = true) : Interceptor {

    /**
     * A getter, not a stored field: each access builds a new ResponseCache over the application
     * instance, so put and get in intercept use separate instances.
     */
    private val responseCache get() = ResponseCache(App.instance)

    /**
     * 添加公共参数
     */
    private fun addCommonParams(request: Request): Request {
        // These identifiers are read on every request. imei, mac and androidId are sent only as
        // lowercase MD5 hex, while oaId is sent unchanged.
        val oaId = DeviceIdProvider.getOaId()
        val imei = DeviceIdProvider.getImei(App.instance)
        val mac = DeviceIdProvider.getMac(App.instance)
        val androidId = DeviceIdProvider.getAndroidId(App.instance)
        //创建一个Request
        val urlBuilder = request.url().newBuilder()
                .addQueryParameter("appid", "70")
                .addQueryParameter("apptype", "jibua")
                .addQueryParameter("deviceid", UserInfoModel.getDeviceId())
                .addQueryParameter("channel", AppConfig.ApiConfig.channel)
                .addQueryParameter("time", (System.currentTimeMillis() / 1000).toString())
                .addQueryParameter("oaId", oaId)
                .addQueryParameter("imeiId", Md5Util.getMD5(imei).toLowerCase())
                .addQueryParameter("mac", Md5Util.getMD5(mac).toLowerCase())
                .addQueryParameter("androidId", Md5Util.getMD5(androidId).toLowerCase())
        val url = urlBuilder.build()
        val builder = request.newBuilder().header("Authorization", "Bearer ${UserInfoModel.getToken()}").url(url)
        val newRequest = builder.build()
        // The signature is computed after time is in the URL, so it signs the same timestamp that
        // is sent. It is computed before hash is added, so hash never covers itself.
        val hash = computeHash(newRequest)
        val hashedUrl = newRequest.url().newBuilder().addQueryParameter("hash", hash).build()
        LogUtil.d("hhh---,request:${hashedUrl}")
        return newRequest.newBuilder().url(hashedUrl).build()
    }


    /**
     * 请求body信息
     */
    private fun bodyToString(request: Request): String {
        try {
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            // body() is non-null here only because logRequest calls this just for requests with a
            // body. A null would throw into the catch and yield the placeholder text instead of
            // failing the call.
            copy.body()!!.writeTo(buffer)
            return buffer.readUtf8()
        } catch (e: Exception) {
            return "something error when show requestBody."
        }

    }

    /**
     * 签名：密钥 + 版本 + 接口路径 + appid + 设备id + 渠道 + 时间戳 的MD5
     */
    private fun computeHash(request: Request): String {
        val path = request.url().encodedPath()
        // substringAfter returns the whole path when the marker is missing. For example,
        // /api/v1.2.3/App/User/info gives App/User/info, while /other/App/User/info is signed in
        // full.
        val methodName = path.substringAfter("v1.2.3/")
        val hash = Md5Util.getMD5(
                "YOUR_APP_KEY" +
                        "v1.2.3" +
                        methodName +
                        "70" +
                        UserInfoModel.getDeviceId() +
                        AppConfig.ApiConfig.channel +
                        request.url().queryParameter("time")
                )
        return hash.toLowerCase()
    }

    /**
     * 请求拦截log
     */
    private fun logRequest(request: Request) {
        try {
            val url = request.url().toString()
            val headers = request.headers()
            LogUtil.i("method : " + request.method())
            if (headers != null && headers.size() > 0) {
                LogUtil.i("headers : " + headers.toString())
            }
            val requestBody = request.body()
            if (requestBody != null) {
                val mediaType = requestBody.contentType()
                if (mediaType != null) {
                    LogUtil.i("requestBody's contentType : " + mediaType.toString())
                    if (isTextContent(mediaType!!)) {
                        LogUtil.i("requestBody's content : " + bodyToString(request))
                    } else {
                        LogUtil.i("requestBody's content :  maybe [file part] , too large too print , ignored!")
                    }
                }
            }
            LogUtil.i("========request'log=======end")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 响应拦截log
     */
    private fun logResponse(response: Response): Response {
        try {
            LogUtil.i("========response'log=======")
            // The copy shares the original's body object, so reading it below also consumes the
            // caller's body. That is why the text branch returns a new response built from the
            // read string.
            val copy = response.newBuilder().build()
            LogUtil.i("url : " + copy.request().url())
            LogUtil.i("code : " + copy.code())
            LogUtil.i("protocol : " + copy.protocol())
            if (!TextUtils.isEmpty(copy.message())) {
                LogUtil.i("message : " + copy.message())
            }
            if (logEnabled) {
                val body = copy.body()
                if (body != null) {
                    val mediaType = body.contentType()
                    if (mediaType != null) {
                        LogUtil.i("responseBody's contentType : " + mediaType.toString())
                        if (isTextContent(mediaType)) {
                            val resp = body.string()
                            LogUtil.i("responseBody's content : $resp")

                            return response.newBuilder()
                                    .body(ResponseBody.create(mediaType, resp))
                                    .build()
                        } else {
                            LogUtil.i("responseBody's content :  maybe [file part] , too large too print , ignored!")
                        }
                    }
                }
            }
            LogUtil.i("========response'log=======end")
        } catch (e: Exception) {
            // I/O failures, such as reading the body, propagate to OkHttp as a failed call. Any
            // other exception is swallowed and the response is returned unchanged.
            if (e is IOException) throw e
        }

        return response
    }

    private fun isTextContent(mediaType: MediaType): Boolean {
        // Counts as text when the primary type is text, or the subtype is json, xml, html or
        // webviewhtml under any type. application/json and text/plain pass; image/png and
        // multipart/form-data do not and are logged as ignored.
        return (mediaType.type() != null
                && mediaType.type() == "text")
                || (mediaType.subtype() != null
                && (mediaType.subtype() == "json"
                || mediaType.subtype() == "xml"
                || mediaType.subtype() == "html"
                || mediaType.subtype() == "webviewhtml"))
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        //      缓存保存
        val request = chain.request()

        // The cache key is the URL before addCommonParams, because time and hash change on every
        // call and would make offline lookups never match.
        val requestUrl = request.url().toString()

        logRequest(request)
        val newRequest = addCommonParams(request)

        //判断网络是否可用
        if (NetworkUtil.isNetworkAvailable(App.instance)) {
            var newContent = ""
            // Only GET responses are cached. Other methods go straight to the network and are
            // returned after logging.
            if (newRequest.method() == "GET") {
                val response = chain.proceed(newRequest)
                val mediaType = response.body()?.contentType()
                // string() drains the one-shot body, so the response is rebuilt from the kept
                // string and content type. A failed response is still returned with its body, just
                // not stored.
                val content = response.body()?.string()
                newContent = content ?: ""
                val mapContent = CachedResponse(System.currentTimeMillis(), newContent)
                if (response.isSuccessful) responseCache.put(requestUrl, mapContent)
                return logResponse(
                        response.newBuilder()
                                .body(ResponseBody.create(mediaType, content))
                                .build())
            } else {
                val response = chain.proceed(newRequest)
                return logResponse(response)
            }

        } else {
            val cacheResponse = responseCache.get(requestUrl)

            var cacheContent = cacheResponse.content
            var newContent = ""
            // A cached body is used only if it is non-empty and ends in a closing brace. Otherwise
            // newContent stays empty and the reply below is a 404.
            if (!TextUtils.isEmpty(cacheContent) && cacheContent.endsWith("}")) {
                val head = cacheContent.substring(0, cacheContent.length - 1)
                // Injects the flag before the final brace: {"code":1} becomes
                // {"code":1,"isCache":true}, and {} becomes {"isCache":true} because the comma is
                // skipped when only the opening brace remains.
                newContent = head + (if (head.trim() == "{") "" else ",") + "\"isCache\":true}"
            }
            LogUtil.d("hhh---,cacheContent = $newContent")
            // The synthetic reply is tied to the original, unsigned request and carries the
            // message "cache", so callers can tell it from a network reply by that message, the
            // isCache field or the 404 code.
            val response = Response.Builder()
                    .body(ResponseBody.create(MediaType.parse("application/json;charset=UTF-8"), newContent))
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(if (newContent.isEmpty()) 404 else 200)
                    .message("cache")
                    .build()
            return logResponse(response)
        }
    }


}
