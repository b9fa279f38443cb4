/*
 * Screen metrics and dp conversion from the context's resources; instance builds a new object on
 * every call.
 */
package com.obdeno.jibu.util

import android.content.Context

class ScreenTools private constructor(context: Context) {
    private val resources = context.resources

    fun getScreenWidth() = resources.displayMetrics.widthPixels

    fun getScreenHeight() = resources.displayMetrics.heightPixels

    /**
     * Adds 0.5 to round: 10 dp at density 2.75 is 27.5, which gives 28.
     */
    fun dip2px(dp: Int) = (dp * resources.displayMetrics.density + 0.5f).toInt()

    fun getStatusBarHeight(): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    companion object {
        fun instance(context: Context) = ScreenTools(context)
    }
}
