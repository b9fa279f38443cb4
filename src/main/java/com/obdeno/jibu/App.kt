/*
 * Application subclass that tracks live activities in the order they were added and exposes the
 * newest matching ones. The list changes only through addActivity, removeActivity and
 * finishActivity. exitApp walks a copy of it to finish everything, and the lookups search it from
 * the newest entry back.
 */
package com.obdeno.jibu

import android.app.Activity
import android.app.Application
import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.ApiService
import com.obdeno.jibu.ui.activity.HomeUI
import com.obdeno.jibu.util.ShareHelper

class App : Application() {

    private val activityStack = ArrayList<Activity>()

    /**
     * Skips activities that are already finishing; null when none qualifies.
     */
    val topBaseActivity: BaseTitleActivity?
        get() = activityStack.lastOrNull { it is BaseTitleActivity && !it.isFinishing } as BaseTitleActivity?

    val homeActivity: HomeUI
        get() = homeActivityOrNull!!

    /**
     * Ignores finishing state, unlike topBaseActivity; homeActivity asserts non-null on this and
     * throws when no HomeUI is tracked.
     */
    val homeActivityOrNull: HomeUI?
        get() = activityStack.lastOrNull { it is HomeUI } as HomeUI?

    override fun onCreate() {
        super.onCreate()
        // Set first so code run by the following setup can already read App.instance.
        instance = this
        Fresco.initialize(this)
        ShareHelper.getWxApi()
    }

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    fun finishActivity(activity: Activity) {
        removeActivity(activity)
        if (!activity.isFinishing) activity.finish()
    }

    fun forceGc() {
        System.gc()
    }

    fun getVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName

    companion object {
        lateinit var instance: App

        @JvmStatic
        val apiService: ApiService by lazy { ApiClient.create() }

        @JvmStatic
        fun exitApp() {
            // Loops over a copy because finishActivity removes from activityStack, and removing
            // from the list being iterated would throw ConcurrentModificationException.
            for (activity in ArrayList(instance.activityStack)) instance.finishActivity(activity)
        }
    }
}
