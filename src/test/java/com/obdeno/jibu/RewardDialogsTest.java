/*
 * Tests the reward dialogs of RewardDialogs.INSTANCE and ad loading through AdLoader and
 * AdBannerLayout, against the fake backend. The helpers dialog, shows, text and click find the
 * newest showing dialog that holds a view id, so each step reads or taps whatever dialog the
 * previous step opened. click also settles the looper so the following dialog is already up. Which
 * ad platform served a request is checked through exact "jibu" log lines. Tests that change
 * Host.backend.adPlatform or TTAdNative.fill put them back in finally.
 */
package com.obdeno.jibu;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdeno.jibu.ad.loader.AdLoader;
import com.obdeno.jibu.ad.view.AdBannerLayout;
import com.obdeno.jibu.adsdk.AdCallback;
import com.obdeno.jibu.bean.StartRet;
import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.activity.LoginDialog;
import com.obdeno.jibu.ui.fragment.IndexFragment;
import com.obdeno.jibu.util.UserInfoModel;
import com.obdeno.jibua.R;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static com.obdeno.jibu.ad.view.RewardDialogs.INSTANCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class RewardDialogsTest {

    @Test
    public void firstSignInRunsTheNewcomerChain() {
        // The newcomer chain shows three dialogs in turn: 188 coins, 0.30 cash, then 10 coins.
        IndexTest.tapWelfare(Host.launchToHome(), 4);
        Backend.Device device = device();
        until(() -> shows(R.id.bt_double));
        assertEquals("188", text(R.id.tv_coin));
        click(R.id.btnConfirm);
        assertEquals("0.30", text(R.id.tv_cash_num));
        click(R.id.btnConfirm);
        assertEquals("10", text(R.id.tv_coin));
        // Coins are read before the last confirm, so the check below needs exactly ten more on the
        // backend, with the dialog then showing 20.
        int coins = device.coins;
        click(R.id.btnConfirm);
        until(() -> "20".equals(text(R.id.tv_coin)) && device.coins == coins + 10);
    }

    @Test
    public void redBagDoublesThenCountsDown() {
        HomeUI home = Host.launchToHome();
        Backend.Device device = device();
        int coins = device.coins;
        // The first request gives a 30-coin red bag; confirm shows 60, and the backend must end 60
        // above its starting count.
        INSTANCE.requestVideoReward(home, 8, 9, 0, "TaskBanner", "TaskVideo");
        until(() -> shows(R.id.tv_coin) && "30".equals(text(R.id.tv_coin)));
        click(R.id.btnConfirm);
        until(() -> "60".equals(text(R.id.tv_coin)) && "成功翻倍金币奖励".equals(getTextOfLatestToast()) && device.coins == coins + 60);
        // A second request within ten minutes shows the countdown; 09:5x is allowed for seconds
        // already elapsed.
        INSTANCE.requestVideoReward(home, 8, 9, 0, "TaskBanner", "TaskVideo");
        until(() -> shows(R.id.tv_count_down));
        assertTrue(text(R.id.tv_count_down).matches("00:(09:5\\d|10:00)"));
    }

    @Test
    public void signDialogClosesWhenItsBannerHasNoFill() {
        HomeUI home = Host.launchToHome();
        // Routing TaskBanner to this platform with fill off makes the banner fail, and the dialog
        // is then left with only the dismiss button.
        Host.backend.adPlatform.put("TaskBanner", "chuanshanjia");
        TTAdNative.fill = false;
        try {
            INSTANCE.requestVideoReward(home, 8, 9, 0, "TaskBanner", "TaskVideo");
            until(() -> shows(R.id.btnCanelConfirm) && "我知道了".equals(text(R.id.btnCanelConfirm)));
            click(R.id.btnCanelConfirm);
            assertFalse(shows(R.id.btnCanelConfirm));
        } finally {
            TTAdNative.fill = true;
            Host.backend.adPlatform.remove("TaskBanner");
        }
    }

    @Test
    public void confirmGuessBoxAndLoginFirst() {
        HomeUI home = Host.launchToHome();
        // Confirming the 100-coin offer leads to a dialog reading 200; its cancel button leads on
        // to the iv_get_reward dialog.
        INSTANCE.showConfirmDialog(home, 100, "领取礼包", true, "TaskBanner", "TaskVideo", 15);
        click(R.id.btnConfirm);
        until(() -> "200".equals(text(R.id.tv_coin)));
        click(R.id.btnCanelConfirm);
        until(() -> shows(R.id.iv_get_reward));
        INSTANCE.showGuessBox(home, "50", "a", "答对3题", "3");
        click(R.id.dialog_bt);
        // The guess box's button gives a keep-answering toast and a dialog holding txtContent.
        until(() -> "请继续答题~".equals(getTextOfLatestToast()) && shows(R.id.txtContent));
        INSTANCE.requestSignInfo(home);
        // For a guest, requestSignInfo opens the LoginDialog instead of sign info.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void changeCashNeedsAWholeRate() {
        // returning() gives a fresh device id, so this seeded record is not shared with other
        // tests.
        Backend.Device device = returning();
        device.wxLogin = true;
        device.coins = 25000;
        HomeUI home = Host.launchToHome();
        Host.settle();
        INSTANCE.requestSignInfo(home);
        until(() -> shows(R.id.ratio));
        click(R.id.btnConfirm);
        // From 25000 coins the exchange takes 20000 for 200 fen, leaving 5000.
        until(() -> device.cashFen == 200 && device.coins == 5000 && "兑换成功".equals(getTextOfLatestToast()));
        INSTANCE.requestSignInfo(home);
        until(() -> shows(R.id.ratio) && "5000".equals(text(R.id.tv_coin)));
        // With 5000 coins left, the exchange confirm is disabled.
        assertFalse(dialog(R.id.ratio).findViewById(R.id.btnConfirm).isEnabled());
    }

    @Test
    public void videoPlatformFollowsTheShowCount() {
        HomeUI home = Host.launchToHome();
        Host.settle();
        // These parameters fix the order checked below: csj, tx, vivo, then csj again.
        UserInfoModel.saveAdParameter(new Gson().fromJson(
                "{nvalue:3,kvalue:1,nvalueSplash:2,kvalueSplash:1,nvalueVideo:3,k1valueVideo:0,k2valueVideo:1}", StartRet.AdParameter.class));
        int[] rewarded = {0};
        for (String platform : new String[]{"csj", "tx", "vivo", "csj"}) {
            // Clearing the log keeps an earlier request's line from satisfying this round's wait.
            ShadowLog.clear();
            // n is copied per round because the lambda needs an effectively final value; the wait
            // needs both this round's completion and its platform's log line.
            int n = rewarded[0] + 1;
            AdLoader.INSTANCE.requestAdInfo(home, "TaskVideo", new AdCallback() {
                @Override
                public void onVideoComplete() {
                    rewarded[0]++;
                }
            });
            until(() -> rewarded[0] == n && logged("hhh---,loadVideo type:" + platform));
        }
        // Four completed requests leave a count of 4 in the ad history.
        assertEquals(4, (int) UserInfoModel.getAdHistory().get("TaskVideo"));
    }

    @Test
    public void aNewDayResetsTheCounts() {
        UserInfoModel.setAdHistory(history("TaskVideo", 5));
        // The last ad time is two days back (2 × 86400 s), so the launch treats it as a new day
        // and drops the stored counts.
        UserInfoModel.setLastAdTime(System.currentTimeMillis() / 1000 - 2 * 86400);
        Host.launchToHome();
        assertFalse(UserInfoModel.getAdHistory().containsKey("TaskVideo"));
    }

    @Test
    public void bannerShowsOwnPlatformOrFallbackAd() {
        HomeUI home = Host.launchToHome();
        AdBannerLayout layout = IndexTest.fragment(home, IndexFragment.class).getView().findViewById(R.id.express_container);
        until(() -> layout.isLoaded() && layout.getChildCount() == 1);
        Host.backend.adPlatform.put("HomeBottomBanner", "tenxun");
        try {
            // With the platform set to tenxun and a count of 2, the first load must add a
            // UnifiedBannerView.
            UserInfoModel.setAdHistory(history("HomeBottomBanner", 2));
            layout.loadAd(home, "HomeBottomBanner", 360, 240, null);
            until(() -> layout.isLoaded() && layout.getChildAt(layout.getChildCount() - 1) instanceof UnifiedBannerView);
            ShadowLog.clear();
            layout.loadAd(home, "HomeBottomBanner", 360, 240, null);
            // The next load must log the fallback banner line instead.
            until(() -> layout.isLoaded() && logged("hhh---,展示兜底广告：CSJ_FALLBACK_BANNER_ID"));
            // A value with a leading comma must give a Banner whose pager holds one page.
            Host.backend.adPlatform.put("HomeBottomBanner", ",tenxun");
            layout.loadAd(home, "HomeBottomBanner", 360, 240, null);
            until(() -> layout.isLoaded() && layout.getChildAt(0) instanceof Banner);
            assertEquals(1, ((ViewPager) ((Banner) layout.getChildAt(0)).getChildAt(0)).getAdapter().getCount());
        } finally {
            Host.backend.adPlatform.remove("HomeBottomBanner");
        }
    }

    static Backend.Device returning() {
        Host.prepare();
        UserInfoModel.setDeviceId("user-" + System.nanoTime());
        return device();
    }

    static Backend.Device device() {
        return Host.backend.device(UserInfoModel.getDeviceId());
    }

    private static HashMap<String, Integer> history(String ad, int count) {
        HashMap<String, Integer> history = new HashMap<>();
        history.put(ad, count);
        return history;
    }

    private static boolean logged(String msg) {
        // Only the "jibu" tag is searched, and messages must match exactly.
        return ShadowLog.getLogsForTag("jibu").stream().anyMatch(l -> msg.equals(l.msg));
    }

    static void until(BooleanSupplier condition) {
        Host.idleUntil(condition, 10000);
    }

    static Dialog dialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    static boolean shows(int id) {
        return dialog(id) != null;
    }

    static String text(int id) {
        return ((TextView) dialog(id).findViewById(id)).getText().toString();
    }

    static void click(int id) {
        dialog(id).findViewById(id).performClick();
        // Settling after the click lets the dialog it opens show before the next lookup.
        Host.settle();
    }
}
