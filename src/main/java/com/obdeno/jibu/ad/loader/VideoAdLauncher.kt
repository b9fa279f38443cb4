/*
 * Subscriber for the ad-info response that reduces the platform list to one id per recognized
 * platform and passes the ids, adId and listener to AdLoader.loadVideoAdByPlatform.
 */
package com.obdeno.jibu.ad.loader

import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibu.network.LoadingIndicator
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber

/**
 * 取到视频广告位的各平台id后按历史选择平台播放
 */
class VideoAdLauncher(private val listener: AdCallback, private val activity: BaseActivity, private val adId: String,
                      loading: LoadingIndicator, showLoading: Boolean, showError: Boolean) :
        ResponseSubscriber<AdInfoRet>(loading, showLoading, showError) {

    override fun onNext(response: Response<AdInfoRet>) {
        super.onNext(response)
        // Non-200 responses stop after the base handling and start no ad.
        if (response.Status != 200) return
        var idCsj = ""
        var idTx = ""
        var idVivo = ""
        // A null list counts as empty; for a repeated platform the later item wins, and other
        // platform names are ignored.
        for (item in response.Result.list.orEmpty()) {
            when (item.apiPlatform) {
                "chuanshanjia" -> idCsj = item.apiPlatformId
                "tenxun" -> idTx = item.apiPlatformId
                "vivo" -> idVivo = item.apiPlatformId
            }
        }
        AdLoader.loadVideoAdByPlatform(activity, adId, idCsj, idTx, idVivo, listener)
    }
}
