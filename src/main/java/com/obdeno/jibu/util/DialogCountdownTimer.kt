/*
 * Drives a dialog button through a countdown: each tick shows the remaining seconds on a gray
 * background, and when time runs out the button turns yellow, the image appears, and clicks close
 * the dialog and switch the home page, but only once the banner has loaded.
 */
package com.obdeno.jibu.util

import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.obdeno.jibu.App
import com.obdeno.jibu.ad.view.AdBannerLayout
import com.obdeno.jibua.R

class DialogCountdownTimer(val button: Button, val imageView: ImageView, val adBannerLayout: AdBannerLayout, val dialog: CommonDialogs.CustomDialog, countDown: Int, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        imageView.visibility = View.VISIBLE
        button.setBackgroundResource(R.drawable.dialog_bt_yellow)
        button.text = "更多赚钱任务"
        button.setOnClickListener {
            if(adBannerLayout.isLoaded()) {
                dialog.dismiss()
                App.instance.homeActivity.selectPage(1)
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 2999 ms shows as 2s.
        val time = (millisUntilFinished / 1000).toInt()
        button.setText("" + time + "s")
        button.setBackgroundResource(R.drawable.dialog_bt_gray)
    }
}
