/*
 * Chooses one of three ad platforms for video, splash or general ads and starts the matching
 * loader. Each picker reads the per-key show counts from UserInfoModel and maps a count into a
 * cycle with modulo and thresholds from the ad parameters. It then writes the incremented count
 * back, so every call both chooses and records a showing. All pickers share one history map, so a
 * key used by two pickers advances one counter.
 */
package com.obdeno.jibu.ad.loader

import com.obdeno.jibu.App
import com.obdeno.jibu.BaseActivity
import com.obdeno.jibu.adsdk.AdCallback
import com.obdeno.jibu.bean.AdInfoRet
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.util.DateUtil
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibu.util.UserInfoModel
import kotlin.concurrent.thread

object AdLoader {
    fun requestAdInfo(activity: BaseActivity, adId: String, listener: AdCallback) {
        // Fetches the ad info for adId; VideoAdLauncher receives the response together with the
        // listener.
        ApiClient.request(App.apiService.getAdInfoByCateTag(adId), VideoAdLauncher(listener, activity, adId, activity, false, true))
    }

    /**
     * Picks the video ad platform from how often this ad was shown, and counts this showing.
     * @return platform type
     */
    private fun pickVideoPlatform(type: String): String {
        var history = UserInfoModel.getAdHistory()
        LogUtil.log("hhh---,history:" + history)
        var times: Int = history.get(type) ?: 0
        var showType: String = "chuanshanjia"
        // Uses the count before this showing, and nvalueVideo must be nonzero. With nvalueVideo
        // 10, k1valueVideo 3 and k2valueVideo 7, times 0 to 3 pick the first platform, times 5
        // picks the second and times 9 picks the third.
        var count = times % UserInfoModel.getAdParameter().nvalueVideo
        count?.let {
            if (count <= UserInfoModel.getAdParameter().k1valueVideo) {
                showType = "chuanshanjia"
            } else if (UserInfoModel.getAdParameter().k1valueVideo < count &&
                    count <= UserInfoModel.getAdParameter().k2valueVideo
            ) {
                showType = "tenxun"
            } else {
                showType = "vivo"
            }
        }
        // The count is stored after the choice, so the next call sees times + 1.
        history.put(type, times + 1)
        UserInfoModel.setAdHistory(history)
        LogUtil.log("hhh---,showType:" + showType)
        return showType
    }

    /**
     * Picks the splash ad platform and counts this showing.
     */
    fun pickSplashPlatform(adId: String): String {
        var history = UserInfoModel.getAdHistory()
        var count: Int = history.get(adId) ?: 0
        // Unlike the other pickers, this one increments before the modulo. With nvalueSplash 4 and
        // kvalueSplash 2, calls 1 and 2 pick the first platform and call 3 picks the second. Call
        // 4 gives index 0 and the first platform again.
        count = count.plus(1)
        var showType: String = "chuanshanjia"
        val index = count % UserInfoModel.getAdParameter().nvalueSplash
        index?.let {
            if (index <= UserInfoModel.getAdParameter().kvalueSplash) {
                showType = "chuanshanjia"
            } else {
                showType = "tenxun"
            }
        }
        history.put(adId, count)
        UserInfoModel.setAdHistory(history)
        LogUtil.log("hhh---,history:" + history)
        return showType
    }

    /**
     * Picks the ad platform for this ad and counts this showing.
     */
    fun pickPlatform(adId: String): String {
        var history = UserInfoModel.getAdHistory()
        var times: Int = history.get(adId) ?: 0
        var showType: String = "chuanshanjia"
        // With nvalue 5 and kvalue 2, times 0 to 2 pick the first platform and times 3 and 4 pick
        // the second. The cycle repeats from times 5.
        var count = times % UserInfoModel.getAdParameter().nvalue
        count?.let {
            if (count <= UserInfoModel.getAdParameter().kvalue) {
                showType = "chuanshanjia"
            } else {
                showType = "tenxun"
            }
        }
        history.put(adId, times + 1)
        UserInfoModel.setAdHistory(history)
        LogUtil.log("hhh---,history:" + history)
        return showType
    }

    /**
     * Returns the first item in list order that has advType "normal" and a show window containing
     * times. Returns null for an empty list or when nothing matches.
     */
    fun findBannerAd(appScreenBean: ArrayList<AdInfoRet.BannerAdItem>, times: Long): AdInfoRet.BannerAdItem? {
        for (item in appScreenBean) {
            if (item.advType == "normal" &&
                    DateUtil.isInTimeRange(item.showStartTime, item.showEndTime, times)
            ) {
                return item
            }
        }
        return null
    }

    internal fun loadVideoAdByPlatform(
        activity: BaseActivity,
        type: String,
        idCsj: String,
        idTx: String,
        idVivo: String,
        adCallback: AdCallback
    ) {
        activity.showDialog("加载中...")
        var platformType = pickVideoPlatform(type)
        // pickVideoPlatform returns only these three strings, so exactly one branch runs after the
        // dialog is shown.
        when (platformType) {
            "chuanshanjia" ->
                loadCsjVideo(activity, idCsj, adCallback)
            "tenxun" ->
                loadTenxunVideo(activity, idTx, adCallback)
            "vivo" ->
                loadVivoVideo(activity, idVivo, adCallback)
        }
    }

    private fun loadCsjVideo(activity: BaseActivity, id: String, adCallback: AdCallback) {
        LogUtil.log("hhh---,loadVideo type:csj")
        LogUtil.log("hhh---,loadVideo id:" + id)
        // Starts CsjInitCallback on a new thread without waiting for it, then loads on the
        // caller's thread.
        thread(block = CsjInitCallback(activity))
        val expressAdManager = ExpressAdManager(activity)
        expressAdManager.load(id, adCallback)
    }

    private fun loadTenxunVideo(activity: BaseActivity, id: String, adCallback: AdCallback) {
        LogUtil.log("hhh---,loadVideo type:tx")
        LogUtil.log("hhh---,loadVideo id:" + id)
        var manager = TxAdManager(activity)
        manager.load(id, adCallback)
    }

    private fun loadVivoVideo(activity: BaseActivity, id: String, adCallback: AdCallback) {
        LogUtil.log("hhh---,loadVideo type:vivo")
        LogUtil.log("hhh---,loadVideo id:" + id)
        var manager = VivoAdManager(activity)
        manager.load(id, adCallback)
    }

    fun resetHistory() {
        // Replaces the stored history with an empty map, so every picker restarts its cycle from
        // zero.
        val history = HashMap<String, Int>()
        UserInfoModel.setAdHistory(history)
    }

    internal fun loadRevealVideo(activity: BaseActivity, adCallback: AdCallback) {
        LogUtil.log("hhh---,loadVideo reveal")
        val id = "CSJ_REVEAL_AD_ID"
        LogUtil.log("hhh---,loadVideo reveal id:" + id)
        val expressAdManager = ExpressAdManager(activity)
        expressAdManager.load(id, adCallback)
    }
}
