/*
 * Countdown that shows whole seconds left, then hides its container, reveals the close icon and
 * enables the reward image.
 */
package com.obdeno.jibu.ad.view

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

class RewardCountDown(private val tvCountDown: TextView, private val ivClose: ImageView, private val countDownContainer: RelativeLayout,
                      private val ivGetReward: ImageView, millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // Truncating division, so 2999 ms shows "2"; onFinish leaves this text alone because it
        // hides the container.
        tvCountDown.text = (millisUntilFinished / 1000).toString()
    }

    override fun onFinish() {
        countDownContainer.visibility = View.GONE
        ivClose.visibility = View.VISIBLE
        ivGetReward.isEnabled = true
    }
}
