/*
 * Sets the activity's window to full screen, which hides the status bar.
 */
package com.obdeno.jibu.util

import android.app.Activity
import android.view.WindowManager

object ActivityInitializer {
    fun init(activity: Activity) {
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
