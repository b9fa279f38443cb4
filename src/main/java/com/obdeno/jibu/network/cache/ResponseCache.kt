/*
 * Keeps one CachedResponse per URL as Gson JSON in a private SharedPreferences file; put
 * overwrites that URL's entry and writes it asynchronously through apply().
 */
package com.obdeno.jibu.network.cache

import android.content.Context
import cache.data.local.model.CachedResponse
import com.google.gson.Gson

/**
 * GET 请求的响应缓存，无网络时使用
 */
class ResponseCache(context: Context) {
    private val prefs = context.getSharedPreferences("response_cache", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun put(url: String, response: CachedResponse) {
        prefs.edit().putString(url, gson.toJson(response)).apply()
    }

    /**
     * A URL with no entry yields a default CachedResponse, never null.
     */
    fun get(url: String): CachedResponse =
            prefs.getString(url, null)?.let { gson.fromJson(it, CachedResponse::class.java) } ?: CachedResponse(0, "")
}
