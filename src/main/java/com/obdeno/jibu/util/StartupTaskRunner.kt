/*
 * Checks for a newer version. start requests the server version; if it is higher than the
 * installed one, an update dialog appears whose confirm button opens url. The listener runs when
 * that dialog is dismissed, or straight away when no update is needed. showResult turns on the
 * loading dialog, error toasts and the up-to-date toast together.
 */
package com.obdeno.jibu.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.obdeno.jibu.App
import com.obdeno.jibu.bean.StartRet
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.LoadingIndicator
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber

/**
 * 版本更新检查
 */
class StartupTaskRunner(private val activity: Activity, private val indicator: LoadingIndicator) {

    interface UpdateDismissListener {
        fun dismiss()
    }

    fun start(showResult: Boolean, listener: UpdateDismissListener?) {
        ApiClient.request(App.apiService.checkVersion(), object : ResponseSubscriber<StartRet.UpdateBean>(indicator, showResult, showResult) {
            override fun onNext(response: Response<StartRet.UpdateBean>) {
                super.onNext(response)
                if (response.Status == 200 && needsUpdate(response.Result.verCode)) {
                    show(response.Result.verCode, response.Result.lowMsg, response.Result.downUrl).setOnDismissListener { listener?.dismiss() }
                    return
                }
                if (response.Status == 200 && showResult) ToastUtil.show("已是最新版本")
                listener?.dismiss()
            }
        })
    }

    fun show(versionCode: String, message: String, url: String): CommonDialogs.CustomDialog {
        val dialog = CommonDialogs.createUpdateAppDialog(activity, "发现新版本", "v$versionCode", message, "立即更新")
        dialog.confirmButton?.setOnClickListener {
            dialog.dismiss()
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        dialog.show()
        return dialog
    }

    companion object {
        /**
         * Drops the dots and reads an int: "1.2.3" becomes 123, while null or non-numeric text
         * gives 0.
         */
        private fun code(version: String?) = version?.replace(".", "")?.toIntOrNull() ?: 0

        /**
         * "1.3.0" against an installed "1.2.9" compares 130 > 129, so the result is true.
         */
        fun needsUpdate(verCode: String?) = code(verCode) > code(App.instance.getVersionName(App.instance))
    }
}
