/*
 * Holds app-wide settings in singleton objects: a script path and base URL, nested API settings
 * for version, channel and task URL, a WeChat app id, and a table that pairs Android permissions
 * with a denial message for each one.
 */
package com.obdeno.jibu.util

import android.Manifest
import com.obdeno.jibu.App

object AppConfig{

    init {
        //脚本文件路径
        val scriptFilePath = App.instance.filesDir.absolutePath + "/js/android_taobao.js"
    }

    /**
     * Starts empty and is a var, so any caller can set it at runtime; the init block does not
     * assign it.
     */
    var scriptPath = ""

    //url
    var baseUrl = "http://www.service.example"

    object ApiConfig {
        //版本名称
        var version = "v1.2.3"

        //渠道
        var channel = "default"

        var taskUrl = "http://tasks.service.example"

    }

    object WxConfig {
        val appId = "YOUR_WECHAT_APP_ID"
    }

    /**
     * Each constant pairs a Manifest permission string with its user-facing denial text;
     * EXTRA_STORAGE and EXTRA_STORY hold identical values.
     */
    enum class PermissionType(val permission: String, val message: String) {
        READ_CALENDAR(Manifest.permission.READ_CALENDAR, "你已拒绝日历读取权限，请在设置或安全中心里开启"),
        WRITE_CALENDAR(Manifest.permission.WRITE_CALENDAR, "你已拒绝日历写入权限，请在设置或安全中心里开启"),
        EXTRA_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, "你已拒绝存储权限，请在设置或安全中心里开启"),
        RECORD(Manifest.permission.RECORD_AUDIO, "你已拒绝录音权限，请在设置或安全中心里开启"),
        LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION, "你已拒绝定位权限，请在设置或安全中心里开启"),
        FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, "你已拒绝定位权限，请在设置或安全中心里开启"),
        CAMERA(Manifest.permission.CAMERA, "你已拒绝拍照权限，请在设置或安全中心里开启"),
        EXTRA_STORY(Manifest.permission.WRITE_EXTERNAL_STORAGE, "你已拒绝存储权限，请在设置或安全中心里开启"),
        READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE, "你已拒绝读取手机状态的权限，请在设置或安全中心里开启"),
        PROCESS_OUTGOING_CALLS(Manifest.permission.PROCESS_OUTGOING_CALLS, "你已拒绝了电话呼出监听权限，这影响到您播放故事时接到或打出电话时的体验，请在设置或安全中心里开启")
    }
}
