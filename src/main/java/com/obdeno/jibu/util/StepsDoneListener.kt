/*
 * Click handler that removes the banner ad, dismisses the dialog, then asks RewardDialogs for a
 * banner task tagged StepBanner, in that order.
 */
package com.obdeno.jibu.util

import android.app.Dialog
import android.view.View
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.ad.view.AdBannerLayout
import com.obdeno.jibu.ad.view.RewardDialogs

class StepsDoneListener(private val adLayout: AdBannerLayout, private val activity: BaseActivity, private val dialog: Dialog) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        adLayout.destroy()
        dialog.dismiss()
        RewardDialogs.requestBannerTask(activity, "StepBanner")
    }
}
