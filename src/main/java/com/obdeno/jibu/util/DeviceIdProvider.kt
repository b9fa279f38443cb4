/*
 * Reads device identifiers and turns null values into empty strings; getImei also does so on a
 * SecurityException. getDeviceId prefers the IMEI and falls back to ANDROID_ID when the IMEI is
 * empty.
 */
package com.obdeno.jibu.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.provider.Settings
import android.telephony.TelephonyManager

@SuppressLint("MissingPermission", "HardwareIds")
object DeviceIdProvider {
    fun getOaId() = ""

    fun getImei(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId ?: ""
    } catch (e: SecurityException) {
        ""
    }

    fun getMac(context: Context): String =
            (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo?.macAddress ?: ""

    fun getAndroidId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getDeviceId(context: Context) = getImei(context).ifEmpty { getAndroidId(context) }
}
