/*
 * Hides the reward image when the ad fails to load, clearing its animation first so it stops
 * drawing.
 */
package com.obdeno.jibu.ad.view

import android.view.View
import android.widget.ImageView
import com.obdeno.jibu.adsdk.AdCallback

class RewardLoadCallback(private val ivGetReward: ImageView) : AdCallback() {
    override fun onLoadFailed() {
        ivGetReward.clearAnimation()
        ivGetReward.visibility = View.GONE
    }
}
