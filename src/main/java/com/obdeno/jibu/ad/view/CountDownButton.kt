/*
 * Countdown that keeps a dialog button disabled while showing whole seconds left, then enables it
 * as a dismiss button.
 */
package com.obdeno.jibu.ad.view

import android.app.Dialog
import android.os.CountDownTimer
import android.widget.Button

class CountDownButton(private val button: Button, private val dialog: Dialog, millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        button.isEnabled = false
        // Integer division truncates, so 4500 ms left shows "4s".
        button.text = "${millisUntilFinished / 1000}s"
    }

    override fun onFinish() {
        button.isEnabled = true
        button.text = "我知道了"
        button.setOnClickListener(DismissListener(dialog))
    }
}
