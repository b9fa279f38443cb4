/*
 * Keeps a count of activities that are started but not yet stopped, via lifecycle callbacks
 * registered on the Application of the activity passed to register. Only the start and stop
 * callbacks change the count. unregister detaches the callbacks and clears the held Application,
 * and does nothing when none is held.
 */
package com.obdeno.jibu

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 统计处于前台的页面数
 */
object AppLifecycle : Application.ActivityLifecycleCallbacks {
    private var application: Application? = null
    var foregroundCount = 0
        private set

    fun register(activity: Activity) {
        application = activity.application
        application?.registerActivityLifecycleCallbacks(this)
    }

    fun unregister() {
        application?.unregisterActivityLifecycleCallbacks(this)
        application = null
    }

    override fun onActivityStarted(activity: Activity) {
        foregroundCount++
    }

    override fun onActivityStopped(activity: Activity) {
        foregroundCount--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
