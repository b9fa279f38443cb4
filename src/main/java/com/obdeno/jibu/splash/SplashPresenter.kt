/*
 * Runs the splash-screen startup: it asks the hosting activity for phone-state, storage and
 * location permissions, gets a login token and user profile when needed, and calls the startup
 * endpoint to store server-sent settings and pick a splash ad. Each network call reports its
 * outcome only through SplashView callbacks, and this class never calls start, load or finish
 * itself, so the view decides what runs next. The requestCount and dialog fields carry over
 * between permission attempts, so the second and later denials show a different dialog than the
 * first.
 */
package com.obdeno.jibu.splash

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseTitleActivity
import com.obdeno.jibu.ad.loader.AdLoader
import com.obdeno.jibu.bean.GetToKenRet
import com.obdeno.jibu.bean.StartRet
import com.obdeno.jibu.bean.UserInfoRet
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.LoadingIndicator
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.util.AppConfig
import com.obdeno.jibu.util.CommonDialogs
import com.obdeno.jibu.util.DateUtil
import com.obdeno.jibu.util.ImageLoader2
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibu.util.ScreenTools
import com.obdeno.jibu.util.StartupTaskRunner
import com.obdeno.jibu.util.UserInfoModel
import com.obdeno.jibu.util.ToastUtil
import java.util.Date

/**
 * The activity field is the LoadingIndicator passed to loadUserInfo, finish and load subscribers;
 * start shadows it with its own BaseTitleActivity parameter.
 */
class SplashPresenter(private val view: SplashView, private var activity: LoadingIndicator) {
    /**
     * Starts at 1 and grows by one after each denial dialog; any value above 1 switches the dialog
     * to the settings-page variant that lists the denied permissions.
     */
    private var requestCount = 1
    /**
     * Holds the current permission dialog so a later grant or denial can dismiss it before another
     * one is shown.
     */
    private var dialog: CommonDialogs.CustomDialog? = null

    interface SplashView {
        fun onStartFinished(noAd: Boolean, serverTime: Long)
        fun setProgress(isFailure: Boolean = false)
        fun showUpdateDialog(versionCode: String, message: String, url: String)
        fun onRequestFailed()
        fun onUserInfoLoaded()
        fun onPermissionGranted()
        fun onRetryPermission()
    }

    /**
     * Fetches the profile with the token that load has just stored; a Status of 200 saves it and
     * calls onUserInfoLoaded, while any other status or an error calls onRequestFailed.
     */
    private fun loadUserInfo() {
        ApiClient.request(App.apiService.getUserInfo(), object : ResponseSubscriber<UserInfoRet>(activity, false, false){
            override fun onNext(t: Response<UserInfoRet>) {
                LogUtil.log("hhh---,getUserInfo")
                super.onNext(t)
                if (t.Status == 200) {
                    UserInfoModel.setUserInfo(t.Result)
                    view.onUserInfoLoaded()
                } else {
                    view.onRequestFailed()
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                view.onRequestFailed()
            }
        })
    }
    /**
     * Sends the screen width and height to the startup endpoint, applies the returned settings,
     * and ends with exactly one of setProgress, showUpdateDialog or onStartFinished.
     */
    fun finish() {
        ApiClient.request(App.apiService.startInit(ScreenTools.instance(App.instance).getScreenWidth().toString(), ScreenTools.instance(App.instance).getScreenHeight().toString()), object : ResponseSubscriber<StartRet>(activity, false){
            override fun onNext(t: Response<StartRet>) {
                super.onNext(t)
                if (t.Status == 200) {
                    // A nonzero stopServer code halts startup before any returned setting is
                    // stored, and progress is marked as failed.
                    if (t.Result.stopServer.code != 0) {
                        ToastUtil.show(t.Result.stopServer.msg)
                        view.setProgress(true)
                        return
                    }
                    // Empty strings are skipped, so values saved on earlier runs stay in place.
                    if (!TextUtils.isEmpty(t.Result.document.calendarTitle))
                        UserInfoModel.setCalendarTitle(t.Result.document.calendarTitle)
                    if (!TextUtils.isEmpty(t.Result.document.calendarContent))
                        UserInfoModel.setCalendarContent(t.Result.document.calendarContent)
                    if (!TextUtils.isEmpty(t.Result.jzzbPayUrl))
                        AppConfig.baseUrl = t.Result.jzzbPayUrl
                    if (!TextUtils.isEmpty(t.Result.taoPassword))
                        AppConfig.scriptPath = t.Result.taoPassword
                    if (!TextUtils.isEmpty(t.Result.taskUrl))
                        AppConfig.ApiConfig.taskUrl = t.Result.taskUrl
                    if (!TextUtils.isEmpty(t.Result.deviceId)) {
                        UserInfoModel.setDeviceId(t.Result.deviceId)
                    }
                    if (t.Result.adParameter != null)
                        UserInfoModel.saveAdParameter(t.Result.adParameter)
                    // The version code and weiXin value are stored without an emptiness check.
                    UserInfoModel.setVerCode(t.Result.update.verCode)
                    UserInfoModel.setWeiXin(t.Result.weiXin)
                    // Returning here skips ad selection, the ad-history reset and onStartFinished.
                    if (StartupTaskRunner.needsUpdate(t.Result.update.lowVerCode)) {
                        view.showUpdateDialog(t.Result.update.lowVerCode, t.Result.update.lowMsg, t.Result.update.downUrl)
                        return
                    }

                    // noAd turns false only when findBannerAd returns an ad for the screen list at
                    // server time; that ad's image is then preloaded.
                    var noAd = true
                    if (t.Result.appScreen != null) {
                        if (t.Result.appScreen.size > 0) {
                            UserInfoModel.saveAppScreen(t.Result.appScreen)
                            AdLoader.findBannerAd(t.Result.appScreen, t.ServerTime)?.apply {
                                ImageLoader2.load(imgUrl, null)
                                noAd = false
                            }
                        } else
                            UserInfoModel.saveAppScreen(null)
                    } else
                        UserInfoModel.saveAppScreen(null)
                    // ServerTime is in seconds, so it is multiplied by 1000 for Date; for example
                    // 1,000 seconds becomes 1,000,000 milliseconds.
                    val serverDate = Date(t.ServerTime * 1000)
                    // When daysBetween reports a nonzero gap between server time and the last
                    // saved ad time, ad history is reset, unless the saved time is 0, meaning none
                    // was recorded. Server time is then saved in every case.
                    if (DateUtil.daysBetween(serverDate, Date(UserInfoModel.getLastAdTime() * 1000)) != 0) {
                        if (UserInfoModel.getLastAdTime() != 0L)
                            AdLoader.resetHistory()
                    }
                    UserInfoModel.setLastAdTime(t.ServerTime)

                    view.onStartFinished(noAd, t.ServerTime)
                } else {
                    // A non-200 status calls setProgress with its default false and shows the
                    // server's error message.
                    view.setProgress()
                    ToastUtil.show(t.Result.errorMsg)
                }
            }

            // Network or parsing errors also call setProgress with the default and show a fixed
            // network-problem toast.
            override fun onError(e: Throwable?) {
                super.onError(e)
                view.setProgress()
                ToastUtil.show("咦？网络开小差了？\n快去检查一下网络设置吧")
            }
        })
    }

    /**
     * Posts the stored push token; the subscriber overrides nothing, so the result is left to
     * ResponseSubscriber's own handling.
     */
    fun uploadPushToken(mActivity: LoadingIndicator) {
        ApiClient.request(App.apiService.addDeviceToken(UserInfoModel.getJpushToken()), object : ResponseSubscriber<String>(mActivity, false, false){})


    }
    /**
     * Without a login, requests an access token for the stored device id, saves it and chains to
     * loadUserInfo. With a login, it calls onUserInfoLoaded at once without refreshing the
     * profile.
     */
    fun load() {
        if (!UserInfoModel.isLogin()) {
            ApiClient.request(App.apiService.getAccessToken(UserInfoModel.getDeviceId(), "jibua"), object : ResponseSubscriber<GetToKenRet>(activity, false, false){
                override fun onNext(t: Response<GetToKenRet>) {
                    super.onNext(t)
                    if (t.Status == 200) {
                        UserInfoModel.setToken(t.Result.access_token)
                        loadUserInfo()
                    } else {
                        view.onRequestFailed()
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    view.onRequestFailed()
                }
            })

        } else {
            view.onUserInfoLoaded()
        }
    }

    /**
     * Requests four permissions; the activity parameter hides the field here, so the dialog and
     * the settings intent use this BaseTitleActivity.
     */
    fun start(activity :BaseTitleActivity) {
        activity.checkPermission (listOf(AppConfig.PermissionType.READ_PHONE_STATE.permission,
                AppConfig.PermissionType.EXTRA_STORY.permission,
                AppConfig.PermissionType.FINE_LOCATION.permission, AppConfig.PermissionType.LOCATION.permission), object:BaseTitleActivity. PermissionListener{
            override fun onAllGranted() {
                view.onPermissionGranted()
                // Closes a leftover denial dialog once every permission comes through.
                if(dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }

            // The first denial shows a retry dialog with an empty cancel label. Later denials list
            // each denied permission, numbered from 1, and offer the app settings page. For
            // example, denying storage and then fine location gives two numbered lines separated
            // by one newline.
            override fun onDenied(deniedPermission: ArrayList<String>?)
            {
                if(dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
                // captured now, since requestCount is incremented before the dialog is clicked
                val openSettings = requestCount > 1
                var tipText: String
                if (requestCount > 1) {
                    tipText = "应用运行必须获取相应权限哦\n请在设置或安全中心里开启\n\n"
                    for (i in 0 until  deniedPermission!!.size) {
                        // The newline goes between entries only, so the text has no trailing break
                        // after the last one.
                        val delimiter = if (i == deniedPermission.size - 1) "" else "\n"
                        when (deniedPermission[i]) {
                            AppConfig.PermissionType.READ_PHONE_STATE.permission -> {
                                tipText += (i+1).toString() + ".获取手机信息" + delimiter
                            }
                            AppConfig.PermissionType.EXTRA_STORY.permission -> {
                                tipText += (i+1).toString() + ".读写手机存储" + delimiter
                            }
                            AppConfig.PermissionType.FINE_LOCATION.permission, AppConfig.PermissionType.LOCATION.permission -> {
                                tipText += (i+1).toString() + ".获取定位信息" + delimiter
                            }
                        }
                    }
                } else {
                    tipText = "应用运行必须获取相应权限哦\n请点击按钮重试"
                }
                // Button labels follow the same requestCount test as the message text.
                dialog = CommonDialogs.createConfirmDialog(activity,"提示",tipText, if(requestCount > 1) "立即前往设置中心" else "重试", if (requestCount > 1) "我已获取权限" else "")
                // Back presses and outside taps are ignored, so one of the two buttons must be
                // used.
                dialog?.setCancelable(false)
                dialog?.confirmButton?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The settings branch opens this app's details page in a new task and does
                        // not call onRetryPermission.
                        if (openSettings) {
                            val intent = Intent()
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            val uri = Uri.fromParts("package", App.instance.packageName, null)
                            intent.data = uri
                            activity.startActivity(intent)
                            dialog?.dismiss()
                        } else {
                            dialog?.dismiss()
                            view.onRetryPermission()
                        }
                    }
                })
                // Cancel always dismisses and retries, the same as the confirm button on a first
                // denial.
                dialog?.cancelButton?.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog?.dismiss()
                        view.onRetryPermission()
                    }
                })
                dialog?.show()
                // The count is raised after the dialog is shown, so the next denial takes the
                // settings branch.
                requestCount += 1
            }
        })
    }

}
