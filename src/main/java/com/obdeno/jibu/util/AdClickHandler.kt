/*
 * Opens the ad detail page for adId in AppWebActivity, with the device ID from DeviceIdProvider as
 * the imei query parameter.
 */
package com.obdeno.jibu.util

import com.obdeno.jibu.App
import com.obdeno.jibu.AppWebActivity

object AdClickHandler {
    @JvmStatic
    fun handleAdClick(adId: String) {
        val url = "${AppConfig.baseUrl}/${AppConfig.ApiConfig.version}/App/XianWan/detail?adid=$adId&imei=${DeviceIdProvider.getDeviceId(App.instance)}"
        AppWebActivity.start(App.instance, url, 0)
    }
}
