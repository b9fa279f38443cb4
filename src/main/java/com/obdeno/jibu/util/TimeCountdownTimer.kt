/*
 * Counts down on a text view in whole seconds, truncated, so 2500 ms left shows 2s; when done it
 * hides the count and reveals the close view.
 */
package com.obdeno.jibu.util

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

class TimeCountdownTimer(private val timeView: TextView, private val closeView: View, millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        timeView.text = "${millisUntilFinished / 1000}s"
    }

    override fun onFinish() {
        timeView.visibility = View.GONE
        closeView.visibility = View.VISIBLE
    }
}
