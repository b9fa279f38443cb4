/*
 * Countdown like CountDownButton, but the final button click closes the dialog and requests the
 * TaskBanner task only once the banner layout reports loaded.
 */
package com.obdeno.jibu.ad.view

import android.app.Dialog
import android.os.CountDownTimer
import android.widget.Button
import com.obdeno.jibu.BaseActivity

open class SignInCountDownTimer(private val button: Button, private val adLayout: AdBannerLayout, private val dialog: Dialog,
                                private val activity: BaseActivity, millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        button.isEnabled = false
        button.text = "${millisUntilFinished / 1000}s"
    }

    override fun onFinish() {
        button.text = "我知道了"
        button.isEnabled = true
        button.setOnClickListener {
            // Clicks before the layout reports loaded are ignored, and the listener stays in place
            // for a later click.
            if (adLayout.isLoaded()) {
                dialog.dismiss()
                RewardDialogs.requestBannerTask(activity, "TaskBanner")
            }
        }
    }
}
