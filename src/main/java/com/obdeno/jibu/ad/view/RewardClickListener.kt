/*
 * Click handler that stops the reward image's animation, destroys the banner layout and closes the
 * dialog, in that order.
 */
package com.obdeno.jibu.ad.view

import android.app.Dialog
import android.view.View
import android.widget.ImageView

class RewardClickListener(private val adLayout: AdBannerLayout, private val ivGetReward: ImageView, private val dialog: Dialog) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        ivGetReward.clearAnimation()
        adLayout.destroy()
        dialog.dismiss()
    }
}
