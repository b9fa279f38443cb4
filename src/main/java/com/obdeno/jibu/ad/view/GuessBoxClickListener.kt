/*
 * Click handler that sends claimIdiomExtraReward for countKey through ApiClient, passing the
 * activity as loading indicator with both subscriber flags on.
 */
package com.obdeno.jibu.ad.view

import android.app.Dialog
import android.view.View
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.bean.skipBean
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.util.ToastUtil
import org.greenrobot.eventbus.EventBus

class GuessBoxClickListener(private val activity: BaseActivity, private val countKey: String, private val dialog: Dialog) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        // Each click sends its own request, so repeated taps can send several.
        ApiClient.request(App.apiService.claimIdiomExtraReward(countKey), object : ResponseSubscriber<skipBean>(activity, true, true) {
            override fun onNext(response: Response<skipBean>) {
                super.onNext(response)
                // Only a 200 status shows the toast, closes the dialog and posts REFRESH_COIN; any
                // other status leaves the dialog open.
                if (response.Status == 200) {
                    ToastUtil.show("领取成功")
                    dialog.dismiss()
                    EventBus.getDefault().post(CmdEvent.REFRESH_COIN)
                }
            }
        })
    }
}
