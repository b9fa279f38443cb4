/*
 * Subscriber for a steps-exchange check. On a 200 reply it reads the banner and video flags and
 * opens one dialog. A non-negative oldRate gives the change-steps dialog. Otherwise taskType -3
 * selects one error dialog, and any other value selects a second.
 */
package com.obdeno.jibu.util

import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.bean.UdgeThePopUpRet
import com.obdeno.jibu.network.LoadingIndicator
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber

class ChangeStepsCallback(private val taskType: Int, private val oldRate: Int, private val activity: BaseActivity,
                          loading: LoadingIndicator, showWaiting: Boolean, showError: Boolean) :
        ResponseSubscriber<UdgeThePopUpRet>(loading, showWaiting, showError) {

    override fun onNext(response: Response<UdgeThePopUpRet>) {
        super.onNext(response)
        if (response.Status != 200) return
        val showAd = response.Result.banner == 1
        val canRate = response.Result.video == 1
        // Only a shown banner adds a countdown: banner 1 gives showAd true and countDown 3, any
        // other value 0.
        val countDown = if (showAd) 3 else 0
        when {
            oldRate >= 0 -> CommonDialogs.createChangeStepsDialog(activity, oldRate, taskType, showAd, canRate).show()
            taskType == -3 -> CommonDialogs.createStepsErrorDialog(activity, "兑换已达上限", "今日步数兑换金币已达上限，明天再来吧", countDown, showAd).show()
            else -> CommonDialogs.createStepsErrorDialog(activity, "步数不足", "步数太少了，多走几步再来兑换吧", countDown, showAd).show()
        }
    }
}
