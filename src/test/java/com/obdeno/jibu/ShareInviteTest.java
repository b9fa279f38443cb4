/*
 * Robolectric tests for sharing and inviting. They drive the Mine tab's share dialog, the welfare
 * list and the invite-friends screen, and check what reaches WeChat by reading the intents the app
 * starts. installWeChat decides whether the app sees WeChat at all: before it runs, a share ends
 * in a toast, and after it runs the share becomes an intent to the com.tencent.mm package.
 * sentToWeChat decodes the last such intent back into a request. Its helpers are static so that
 * WebLinksTest can reuse installWeChat and sentToWeChat.
 */
package com.obdeno.jibu;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.activity.InvitefriendsUI;
import com.obdeno.jibu.util.UserInfoModel;
import com.obdeno.jibua.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import backend.Backend;

import static com.obdeno.jibu.MineTest.shown;
import static com.obdeno.jibu.MineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest {

    /** Puts WeChat on the phone; the app's WeChat API is made anew to see this phone. */
    static void installWeChat() throws Exception {
        // Reads the SDK's private signature constant by reflection, so the fake package carries
        // the same signature value the SDK holds.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.metaData = new Bundle();
        // Advertises the bundled library's own open-SDK version under this metadata key, so the
        // package never looks older than the library expects.
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        // Registers the package with Robolectric's shadow package manager, which is where the
        // app's package queries look.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The message the app handed to WeChat last. */
    static SendMessageToWX.Req sentToWeChat() {
        // A one-element array, because the lambda below cannot assign a local variable.
        Intent[] sent = new Intent[1];
        // Drains the started-activity queue for up to 30 s and skips intents for other packages.
        // Skipped intents are consumed, so later checks will not see them.
        Host.idleUntil(() -> {
            do sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (sent[0] != null && !"com.tencent.mm".equals(sent[0].getComponent().getPackageName()));
            return sent[0] != null;
        }, 30000);
        // The request's fields travel as intent extras, so the Req is rebuilt from that bundle.
        return new SendMessageToWX.Req(sent[0].getExtras());
    }

    /**
     * Switches to the first tab, then waits until the welfare adapter has more than position
     * items, for example at least 2 when position is 1.
     */
    static void tapWelfare(HomeUI home, int position) {
        home.findViewById(R.id.navigation_0).performClick();
        RecyclerView welfare = home.findViewById(R.id.rv_welfare);
        Host.idleUntil(() -> welfare.getAdapter() != null && welfare.getAdapter().getItemCount() > position, 30000);
        // A RecyclerView only binds rows near the screen, so it scrolls first and then waits for
        // the holder before clicking it.
        welfare.scrollToPosition(position);
        Host.idleUntil(() -> welfare.findViewHolderForAdapterPosition(position) != null, 30000);
        welfare.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Settles pending work, opens the share dialog, waits for the dialog holding the button `to`,
     * taps it, and requires the dialog to close.
     */
    static void share(HomeUI home, int to) {
        Host.settle();
        home.findViewById(R.id.rl_share).performClick();
        Dialog dialog = shown(to);
        dialog.findViewById(to).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void mineShareSendsTheWebPageToWeChatWhenItIsThere() throws Exception {
        HomeUI home = MineTest.openMine(100, 0, false);
        // WeChat is not installed yet, so this first share must end in the toast instead of an
        // intent.
        share(home, R.id.share_wx_friend);
        MineTest.toast("请安装微信app以后再使用此功能");

        installWeChat();
        share(home, R.id.share_wx_friend);
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The page link must be the one UserInfoModel's share info holds.
        assertEquals(UserInfoModel.getShareInfo().getLinkUrl(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("步步来米", req.message.title);
        // The second button of the same dialog must switch the scene to the timeline.
        share(home, R.id.share_wx_circle);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sentToWeChat().scene);
    }

    @Test
    public void welfareShareRewardsWhenWeChatReplies() throws Exception {
        // Installed before the home screen opens, unlike the previous test.
        installWeChat();
        HomeUI home = MineTest.openMine(100, 0, false);
        Backend.Device d = MineTest.device();
        tapWelfare(home, 1);
        // Welfare row 1 sends plain text that embeds this device's invite code and the backend's
        // download page.
        assertEquals("我在步步来米走路赚钱，下载后填我的邀请码" + d.code + "一起赚：" + Host.backend.url() + "/page/download",
                ((WXTextObject) sentToWeChat().message.mediaObject).text);
        // Feeds a default response back as WeChat's reply, which is what triggers the reward.
        LoginTest.replyFromWeChat(new SendMessageToWX.Resp());
        // Waits up to 30 s for the backend to credit the share, with the balance reaching 150.
        Host.idleUntil(() -> d.coins == 150, 30000);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void inviteScreenRedeemsShowsCodeRulesInviteesAndShares() throws Exception {
        HomeUI home = MineTest.openMine(100, 0, true);
        // The friend's device id is derived from d's code, so it is distinct from d.
        Backend.Device d = MineTest.device(), friend = Host.backend.device("friend-" + d.code);
        tapWelfare(home, 0);
        // Added before the invite screen loads, so the invitee list shows exactly one row.
        CoinDetailsTest.rows(d, "invitees").add(friend);
        InvitefriendsUI ui = Host.follow(InvitefriendsUI.class, 15000);
        Host.idleUntil(() -> shown(R.id.et_code) != null, 30000);
        View dialog = MineTest.shownView(R.id.et_code);
        assertEquals("+100", text(dialog, R.id.tv_coin));
        EditText code = dialog.findViewById(R.id.et_code);
        // Three attempts in order: an empty code, d's own code (both rejected by toasts), then the
        // friend's valid code.
        dialog.findViewById(R.id.btn_comfirm).performClick();
        MineTest.toast("邀请码不能为空");
        code.setText(d.code);
        dialog.findViewById(R.id.btn_comfirm).performClick();
        MineTest.toast("不能填写自己的邀请码");
        code.setText(friend.code);
        dialog.findViewById(R.id.btn_comfirm).performClick();
        Host.idleUntil(() -> shown(R.id.btnCanelConfirm) != null, 30000);
        assertEquals("100", text(MineTest.shownView(R.id.btnCanelConfirm), R.id.tv_coin));
        // Redemption must credit d's balance and also record d among the friend's invitees.
        assertEquals(200, d.coins);
        assertTrue(CoinDetailsTest.rows(friend, "invitees").contains(d));

        RecyclerView users = ui.findViewById(R.id.rc_user), tips = ui.findViewById(R.id.rc_text);
        // The tips list must hold exactly three rule rows.
        assertEquals(3, tips.getChildCount());
        assertEquals(d.code, text(ui, R.id.tv_code));
        assertEquals("我的邀请（1）", text(ui, R.id.tv_user_size));
        assertEquals("游客" + friend.code, text(users.getChildAt(0), R.id.tv_user_name));
        ui.findViewById(R.id.tv_paste).performClick();
        ClipboardManager clipboard = (ClipboardManager) ui.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("我的步步来米邀请码：" + d.code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ui.findViewById(R.id.tv_rule).performClick();
        assertEquals("2、首次邀请好友可以获得1000金币，后续每成功邀请一位好友获得500金币奖励，邀请人数无上限", text(MineTest.shownView(R.id.tv_invite), R.id.tv_invite));
        ui.findViewById(R.id.ll_face_invite).performClick();
        assertNotNull(shown(R.id.iv_evw));
        // Shows the WeChat-invite panel. WeChat is only installed afterwards, so every earlier
        // step ran without it.
        ui.findViewById(R.id.tv_vx_invite).performClick();
        assertEquals(View.VISIBLE, ui.findViewById(R.id.ll_two).getVisibility());
        installWeChat();
        ui.findViewById(R.id.ll_wx_invite).performClick();
        assertTrue(((WXTextObject) sentToWeChat().message.mediaObject).text.contains("邀请码" + d.code + "一起赚"));
    }
}
