/*
 * Click handler that plays the "StepVideo" ad and, once the video completes, requests addCoin(2,
 * taskType). A 200 reply toasts, posts REFRESH_COIN and closes the dialog; any other outcome
 * leaves the dialog open.
 */
package com.obdeno.jibu.util

import android.app.Dialog
import android.view.View
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.ad.loader.AdLoader
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.bean.AddCoinRet
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import org.greenrobot.eventbus.EventBus

class ChangeStepsListener(private val activity: BaseActivity, private val taskType: Int, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        AdLoader.requestAdInfo(activity, "StepVideo", object : AdCallback() {
            override fun onVideoComplete() {
                // Nothing is requested unless onVideoComplete fires.
                ApiClient.request(App.apiService.addCoin(2, taskType), object : ResponseSubscriber<AddCoinRet>(activity, true, true) {
                    override fun onNext(response: Response<AddCoinRet>) {
                        super.onNext(response)
                        // The base onNext has already toasted any server error.
                        if (response.Status == 200) {
                            ToastUtil.show("成功翻倍金币奖励")
                            EventBus.getDefault().post(CmdEvent.REFRESH_COIN)
                            dialog.dismiss()
                        }
                    }
                })
            }
        })
    }
}
