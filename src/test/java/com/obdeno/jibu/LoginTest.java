/*
 * Tests WeChat login from the Mine tab by feeding replies straight into WXEntryActivity.
 * replyFromWeChat builds the intent the SDK expects, and auth builds a SendAuth response with a
 * chosen error code and code. The main test walks the login dialog's two agreement links, the
 * missing-client toast, an empty code, a good code and a cancel. After the good code it checks the
 * backend device, the stored token and the Mine tab labels.
 */
package com.obdeno.jibu;

import android.content.Intent;
import android.os.Bundle;

import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.activity.InvitefriendsUI;
import com.obdeno.jibu.ui.activity.LoginDialog;
import com.obdeno.jibu.ui.activity.mine.WebTextUI;
import com.obdeno.jibu.util.UserInfoModel;
import com.obdeno.jibua.R;
import com.obdeno.jibua.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.obdeno.jibu.MineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** WeChat answering the app: starts its WXEntryActivity with the extras WeChat's SDK checks and reads. */
    static WXEntryActivity replyFromWeChat(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp", wechat = "com.tencent.mm";
        // The checksum extra is computed by a.a from the same content, SDK version and package put
        // in the other extras, so all four must change together.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, wechat));
        // setup() runs create, start and resume, so the reply has been handled by the time the
        // activity is returned.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    @Test
    public void weChatAuthLogsInAndRefreshesTheTabs() {
        HomeUI home = MineTest.openMine(0, 0, false);
        home.findViewById(R.id.btn_login).performClick();
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvUserProduce).performClick();
        assertEquals("用户服务协议", text(Host.follow(WebTextUI.class, 15000), R.id.toolbar_title));
        dialog.findViewById(R.id.tvUserPrivate).performClick();
        assertEquals("隐私政策", text(Host.follow(WebTextUI.class, 15000), R.id.toolbar_title));
        // Confirm tries to open WeChat; with no client present only a toast follows, so login goes
        // on through the replies built below.
        dialog.findViewById(R.id.btnConfirm).performClick();
        MineTest.toast("请安装微信app以后再使用此功能");
        // An ERR_OK reply with an empty code counts as a failed auth: a toast, the dialog stays up
        // and nobody is logged in.
        replyFromWeChat(auth(BaseResp.ErrCode.ERR_OK, ""));
        MineTest.toast("微信授权失败");
        assertTrue(dialog.isShowing() && !UserInfoModel.isLogin());

        // A real code makes the backend flag the device wxLogin and issue wx-<deviceId>; the
        // button's invite label shows that the tabs were refreshed.
        replyFromWeChat(auth(BaseResp.ErrCode.ERR_OK, "wx-auth-code"));
        Host.idleUntil(() -> "去邀请好友".equals(text(home, R.id.btn_login)), 30000);
        assertTrue(MineTest.device().wxLogin && UserInfoModel.isLogin());
        assertEquals("wx-" + UserInfoModel.getDeviceId(), UserInfoModel.getToken());
        assertEquals("微信用户" + MineTest.device().code, text(home, R.id.user_name));
        MineTest.toast("登录成功");
        assertFalse(dialog.isShowing());
        // Once logged in, the same button opens InvitefriendsUI instead of the dialog.
        home.findViewById(R.id.btn_login).performClick();
        Host.follow(InvitefriendsUI.class, 15000);

        // A cancel reply gets its own toast even when already logged in.
        replyFromWeChat(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        MineTest.toast("取消登录");
    }

    @Test
    public void miniProgramLeftWithoutAMessageClosesTheReply() {
        Host.prepare();
        // The reply activity finishes right after setup for a mini program response with no
        // message.
        assertTrue(replyFromWeChat(new WXLaunchMiniProgram.Resp()).isFinishing());
    }
}
