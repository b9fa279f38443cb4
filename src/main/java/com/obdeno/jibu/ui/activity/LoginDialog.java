/*
 * Shows a non-cancelable prompt asking a guest user to log in with WeChat, and drives the WeChat
 * authorization round trip. Tapping the confirm button sends a SendAuth request through the shared
 * WeChat API. The authorization code comes back as a WeixinLoginReturnEvent on EventBus, which
 * this dialog receives only while it is registered, between show() and onStop(). The code is
 * handed to LoginPresenter, which reports back through the LoginView callbacks, and a successful
 * login dismisses the dialog.
 */
package com.obdeno.jibu.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdeno.jibu.App;
import com.obdeno.jibu.AnalyticsEvent;
import com.obdeno.jibu.bean.event.WeixinLoginReturnEvent;
import com.obdeno.jibu.splash.LoginPresenter;
import com.obdeno.jibu.ui.activity.mine.WebTextUI;
import com.obdeno.jibu.util.ClickFilter;
import com.obdeno.jibu.util.LogUtil;
import com.obdeno.jibu.util.ShareHelper;
import com.obdeno.jibua.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import com.obdeno.jibu.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginDialog extends Dialog implements View.OnClickListener, LoginPresenter.LoginView {

    public LoginDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Created in onCreate, and onEvent depends on it. That holds because show() registers for
     * events only after super.show(), and super.show() has already run onCreate.
     */
    private LoginPresenter presenter;

    private void initViews() {
        setContentView(R.layout.qbb_dialog_login);
        // Back presses and outside taps cannot close it; in this class only the close icon and a
        // successful login dismiss it.
        setCancelable(false);
        TextView confirm_title = (TextView) findViewById(R.id.confirm_title);
        TextView confirm_msg = (TextView) findViewById(R.id.confirm_msg);
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        Button btnConfirm = (Button) findViewById(R.id.btnConfirm);

        confirm_title.setText("登录提醒");
        confirm_msg.setText("您正在使用游客身份使用APP\n登录后将开启更多玩法哦~");

        btnConfirm.setText("微信登录");
        btnConfirm.setTextColor(App.instance.getResources().getColor(R.color.white));
        btnConfirm.setBackgroundResource(R.drawable.shape_button_green);

        btnConfirm.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        findViewById(R.id.tvUserProduce).setOnClickListener(this);
        findViewById(R.id.tvUserPrivate).setOnClickListener(this);
    }

    /**
     * Attaches to whatever activity App reports as topmost, so it can be called from code that
     * holds no Context.
     */
    public static void showOnTop() {
        new LoginDialog(App.instance.getTopBaseActivity(), R.style.CustomConfirmDialog).show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btnConfirm:
                // ClickFilter debounces repeated taps keyed on this button id, so a double tap
                // does not send two auth requests.
                if (!ClickFilter.isFastClick(R.id.btnConfirm)) {
                    MobclickAgent.onEvent(App.instance, AnalyticsEvent.click_wechatlogin_btn.getEventId());
                    // Without the WeChat app installed the request cannot be served, so the user
                    // gets a toast instead.
                    if (ShareHelper.WxShareTools.getWxApi().isWXAppInstalled()) {
                        SendAuth.Req req = new SendAuth.Req();
                        // snsapi_userinfo asks WeChat for an authorization code that grants access
                        // to the user's profile.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        ShareHelper.WxShareTools.getWxApi().sendReq(req);
                    } else {
                        ToastUtil.show("请安装微信app以后再使用此功能");
                    }
                }
                break;
            // tvUserPrivate opens WebTextUI page 2 and tvUserProduce page 1; the dialog stays open
            // behind them.
            case R.id.tvUserPrivate:
                WebTextUI.start(App.instance, 2);
                break;
            case R.id.tvUserProduce:
                WebTextUI.start(App.instance, 1);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_wechat);

        presenter = new LoginPresenter(App.instance.getTopBaseActivity(), this);
        initViews();
    }


    /**
     * Delivered on the main thread, so the Handler created here is bound to the main looper. The
     * presenter login call is deferred by 500 ms and uses the code from the WeChat response.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final WeixinLoginReturnEvent event) {
        LogUtil.log("hhh---," + "onWeixinLoginReturnEvent:" + event.getResp().code);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.login(event.getResp().code);
            }
        }, 500);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in show(), so events stop reaching a dialog that is off
        // screen. The isRegistered checks stop a second register call from throwing when show and
        // stop repeat.
        if (EventBus.getDefault().isRegistered(LoginDialog.this))
            EventBus.getDefault().unregister(LoginDialog.this);
    }

    @Override
    public void show() {
        super.show();
        if (!EventBus.getDefault().isRegistered(LoginDialog.this))
            EventBus.getDefault().register(LoginDialog.this);
    }

    @Override
    public void onLoginSuccess() {
        ToastUtil.show("登录成功");
        // Dismisses only while still showing, since the presenter can report after the dialog has
        // already closed.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onLoginFailed() {

    }

}
