/*
 * Receives WeChat callbacks. onCreate and onNewIntent pass the incoming intent to the shared
 * WeChat API from ShareHelper, which calls back into one handler through onReq or onResp.
 * Responses are routed by type: a share result shows a toast on failure and always posts a
 * WeixinReturnEvent, a login result posts a WeixinLoginReturnEvent or a cancel command, and a
 * mini-program return is URL-decoded and redirected. Each handled callback finishes the activity,
 * so it shows no screen of its own.
 */
package com.obdeno.jibua.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdeno.jibu.App;
import com.obdeno.jibu.WebSchemeRedirect;
import com.obdeno.jibu.bean.event.CmdEvent;
import com.obdeno.jibu.bean.event.WeixinLoginReturnEvent;
import com.obdeno.jibu.bean.event.WeixinReturnEvent;
import com.obdeno.jibu.util.LogUtil;
import com.obdeno.jibu.util.ShareHelper;
import com.obdeno.jibua.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import com.obdeno.jibu.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述  微信回调界面
 */
public class WXEntryActivity extends Activity {
    /**
     * Kept in a field so onNewIntent can pass the same handler that onCreate built.
     */
    private IWXAPIEventHandler eventHandler;
    /**
     * Set only in onCreate; onNewIntent relies on it already being assigned.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("hhh---,onCreate");
        eventHandler = new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                handleRequest(req);
            }

            @Override
            public void onResp(BaseResp resp) {
                handleResp(resp);
            }
        };
        api = ShareHelper.WxShareTools.getWxApi();
        try {
            // The returned flag is only logged, and exceptions are caught so a malformed intent
            // does not crash the activity.
            boolean flag = api.handleIntent(getIntent(), eventHandler);
            LogUtil.i("hhh---,api:" + flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.v("WXEntryActivity onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.v("WXEntryActivity onNewIntent");
        // Replacing the stored intent makes later getIntent calls return the new callback rather
        // than the launch intent.
        setIntent(intent);
        api.handleIntent(intent, eventHandler);
    }

    private void handleResp(BaseResp resp) {
        LogUtil.d("hhh---,onResp:" + resp.getType());
        if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()) {
            //微信分享回调
            handleSendResp(resp);
        } else if (ConstantsAPI.COMMAND_SENDAUTH == resp.getType()) {
            //微信登录回调
            handleAuthResp(resp);
        } else if (ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM == resp.getType()) {
            //微信跳转小程序
            onMiniProgramResp(resp);
        } else {
            // Response types with no handler simply close the activity.
            finish();
        }
    }

    private void onMiniProgramResp(BaseResp resp) {
        WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
        LogUtil.i("hhh---,mini app msg openId:" + launchMiniProgramResp.openId);
        LogUtil.i("hhh---,mini app msg extMsg:" + launchMiniProgramResp.extMsg);
        LogUtil.i("hhh---,mini app msg errStr:" + launchMiniProgramResp.errStr);
        LogUtil.i("hhh---,mini app msg errCode:" + launchMiniProgramResp.errCode);
        try {
            // A null extMsg passes through to the redirect as null; otherwise it is
            // percent-decoded as UTF-8, so "a%2Fb" becomes "a/b".
            String url = launchMiniProgramResp.extMsg == null ? null : URLDecoder.decode(launchMiniProgramResp.extMsg, "UTF-8");
            WebSchemeRedirect.Companion.redirect(this, url, true,R.color.transparent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Runs even when decoding throws, so the activity closes without a redirect in that case.
        finish();
    }

    private void handleRequest(BaseReq req) {
        LogUtil.d("hhh---,onReq:" + req.getType());
        if (ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX == req.getType()) {// 微信跳转
            ShowMessageFromWX.Req showMsgReq = (ShowMessageFromWX.Req) req;
            WXMediaMessage wxMsg = showMsgReq.message;
            LogUtil.i("hhh---,wxMsg = " + wxMsg);
            LogUtil.i("hhh---,wxMsg.description = " + wxMsg.description);
            LogUtil.i("hhh---,wxMsg.mediaTagName = " + wxMsg.mediaTagName);
            LogUtil.i("hhh---,wxMsg.messageAction = " + wxMsg.messageAction);
            LogUtil.i("hhh---,wxMsg.messageExt = " + wxMsg.messageExt);
            LogUtil.i("hhh---,wxMsg.title = " + wxMsg.title);
            LogUtil.i("hhh---,wxMsg.mediaObject = " + wxMsg.mediaObject);
            App.Companion.getInstance();
        }
        // Every request type closes the activity, whether or not its message was logged above.
        finish();
    }

    private void handleSendResp(BaseResp resp) {
        int result;
        // Maps the SDK error code to a string resource; ERR_UNSUPPORT falls through to the same
        // unknown-error text as any unlisted code.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.send_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.send_canceled;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.send_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            default:
                result = R.string.send_error_unknown;
                break;
        }
        // A successful share shows no toast.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtil.show(result);
        }
        // Posted for every result code, including success, so subscribers get the raw code and
        // decide for themselves.
        WeixinReturnEvent event = new WeixinReturnEvent();
        event.setReturnCode(resp.errCode);
        EventBus.getDefault().post(event);
        finish();
    }

    private void handleAuthResp(BaseResp resp) {
        // finish only schedules the close, so the event posting below still runs.
        finish();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // This cast holds because handleResp routes only COMMAND_SENDAUTH responses here.
                SendAuth.Resp newResp = ((SendAuth.Resp) resp);
                WeixinLoginReturnEvent event = new WeixinLoginReturnEvent();
                event.setResp(newResp);
                EventBus.getDefault().post(event);
                break;

            // On cancel, the command is posted before the app exits and the toast is shown. Codes
            // other than success and cancel post nothing.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                EventBus.getDefault().post(CmdEvent.WX_LOGIN_CANCEL);
                App.Companion.exitApp();
                ToastUtil.show("取消登录");
                break;
        }
    }
}
