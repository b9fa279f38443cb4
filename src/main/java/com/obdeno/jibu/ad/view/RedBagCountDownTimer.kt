/*
 * Countdown that shows the remaining whole seconds through DateUtil.formatTime, then closes the
 * dialog and requests the video reward with fixed arguments.
 */
package com.obdeno.jibu.ad.view

import android.app.Dialog
import android.os.CountDownTimer
import android.widget.TextView
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.util.DateUtil

open class RedBagCountDownTimer(private val textView: TextView, private val activity: BaseActivity, private val dialog: Dialog,
                                millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // Truncates to seconds, e.g. 61999 ms passes 61.
        textView.text = DateUtil.formatTime((millisUntilFinished / 1000).toInt())
    }

    override fun onFinish() {
        dialog.dismiss()
        RewardDialogs.requestVideoReward(activity, 8, 9)
    }
}
