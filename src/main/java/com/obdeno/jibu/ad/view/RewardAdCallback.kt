/*
 * Opens a non-cancelable reward dialog when an ad-info response succeeds. The dialog holds a
 * countdown, an animated reward button and a banner ad slot. It appears only for status 200, a
 * non-empty list and a positive lTime on the first item; otherwise nothing is shown. The reward
 * button starts disabled. The dialog, the button and the ad layout are handed to listener objects
 * that drive what happens next.
 */
package com.obdeno.jibu.ad.view

import android.view.Gravity
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibu.network.LoadingIndicator
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibua.R

class RewardAdCallback(activity: BaseActivity, id: String, load: LoadingIndicator?, showLoading: Boolean, showError: Boolean) :
        ResponseSubscriber<AdInfoRet>(load, showLoading, showError) {
    private val activity = activity
    private val id = id

    override fun onNext(t: Response<AdInfoRet>) {
        // Base handling runs first, even when one of the checks below returns early.
        super.onNext(t)
        if (t.Status != 200) return
        if (t.Result.list == null) return
        if (t.Result.list.size <= 0) return
        // Only the first list item is read.
        val lTime = t.Result.list[0].lTime
        if (lTime <= 0) return
        val dialog = RewardDialogs.FullWidthDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.dialog_reward)
        // Back presses do not close the dialog; only the close and reward listeners that receive
        // it can dismiss it.
        dialog.setCancelable(false)
        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.CENTER)
        val ivBg = dialog.findViewById<ImageView>(R.id.iv_bg)
        val tvCountDown = dialog.findViewById<TextView>(R.id.tv_count_down)
        val ivGetReward = dialog.findViewById<ImageView>(R.id.iv_get_reward)
        val ivClose = dialog.findViewById<ImageView>(R.id.iv_close)
        val adLayout = dialog.findViewById<AdBannerLayout>(R.id.express_container)
        val rlCountDownContainer = dialog.findViewById<RelativeLayout>(R.id.rl_count_down_container)
        val rotateAnim = AnimationUtils.loadAnimation(App.instance, R.anim.rotate)
        rotateAnim.interpolator = LinearInterpolator()
        ivBg.startAnimation(rotateAnim)
        val scaleBigAnim = AnimationUtils.loadAnimation(App.instance, R.anim.scale_big_min)
        ivGetReward.startAnimation(scaleBigAnim)
        ivGetReward.isEnabled = false
        // The timer runs one second longer than lTime and ticks every second, so an lTime of 5
        // gives 6000 ms.
        val countDown = RewardCountDown(tvCountDown, ivClose, rlCountDownContainer, ivGetReward, ((lTime + 1) * 1000).toLong(), 1000L)
        countDown.start()
        adLayout.loadAd(activity, id, 267, 178, RewardLoadCallback(ivGetReward))
        ivGetReward.setOnClickListener(RewardClickListener(adLayout, ivGetReward, dialog))
        ivClose.setOnClickListener(DismissListener(dialog))
        dialog.show()
    }
}
