/*
 * Logs in as two chained requests: first the login call with a code, then the user-info call. The
 * token is stored before the second request is issued. User info is stored, a LOGIN event is
 * posted and the view is told of success only after both requests return 200. Any other status, or
 * a request error, reports failure to the view.
 */
package com.obdeno.jibu.splash

import com.obdeno.jibu.App
import com.obdeno.jibu.bean.GetToKenRet
import com.obdeno.jibu.bean.UserInfoRet
import com.obdeno.jibu.bean.event.CmdEvent
import com.obdeno.jibu.network.ApiClient
import com.obdeno.jibu.network.LoadingIndicator
import com.obdeno.jibu.network.Response
import com.obdeno.jibu.network.ResponseSubscriber
import com.obdeno.jibu.util.UserInfoModel
import org.greenrobot.eventbus.EventBus

class LoginPresenter(private val activity: LoadingIndicator, private val view: LoginView) {

    interface LoginView {
        fun onLoginSuccess()
        fun onLoginFailed()
    }

    fun login(code: String) {
        // Both subscribers enable loading and error display, so each step opens and closes its own
        // dialog.
        ApiClient.request(App.apiService.wxLogin(code), object : ResponseSubscriber<GetToKenRet>(activity, true, true) {
            override fun onNext(t: Response<GetToKenRet>) {
                // super runs first to dismiss the dialog and toast any server ErrorMsg before the
                // view is told.
                super.onNext(t)
                if (t.Status == 200) {
                    UserInfoModel.setToken(t.Result.access_token)
                    loadUserInfo()
                } else {
                    view.onLoginFailed()
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                view.onLoginFailed()
            }
        })
    }

    private fun loadUserInfo() {
        ApiClient.request(App.apiService.getUserInfo(), object : ResponseSubscriber<UserInfoRet>(activity, true, true) {
            override fun onNext(t: Response<UserInfoRet>) {
                super.onNext(t)
                if (t.Status == 200) {
                    UserInfoModel.setUserInfo(t.Result)
                    // User info is stored before the event is posted, so code reacting to LOGIN
                    // can read it.
                    EventBus.getDefault().post(CmdEvent.LOGIN)
                    view.onLoginSuccess()
                } else {
                    view.onLoginFailed()
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                view.onLoginFailed()
            }
        })
    }
}
