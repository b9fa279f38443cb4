/*
 * Reward-dialog button handler that destroys the banner layout, closes the dialog and posts
 * REWARD_DIALOG_DISMISS on the default EventBus.
 */
package com.obdeno.jibu.ad.view

import android.app.Dialog
import android.view.View
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.bean.event.CmdEvent
import org.greenrobot.eventbus.EventBus

class ConfirmCancelClickListener(private val adLayout: AdBannerLayout, private val confirmText: String,
                                 private val activity: BaseActivity, private val bannerId: String,
                                 private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        adLayout.destroy()
        dialog.dismiss()
        EventBus.getDefault().post(CmdEvent.REWARD_DIALOG_DISMISS)
        // Only the exact label "领取礼包" also requests the banner task; other labels just close.
        if (confirmText == "领取礼包") {
            RewardDialogs.requestBannerTask(activity, bannerId)
        }
    }
}
