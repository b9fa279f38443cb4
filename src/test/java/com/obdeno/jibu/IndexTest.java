/*
 * Exercises the home index page: welfare items, sign-in, the float ad, gold bubbles and the
 * offline error page, against the shared test backend. Each test reaches HomeUI through
 * Host.launchToHome() or Host.follow() and then finds IndexFragment among HomeUI's fragments. It
 * checks results both on screen and in the backend device's coins and counters, polling with
 * until() from RewardDialogsTest. tapWelfare() waits for the welfare list to load before clicking
 * an item, and text() reads a TextView's text.
 */
package com.obdeno.jibu;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.obdeno.jibu.bean.event.WeixinReturnEvent;
import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.activity.LoginDialog;
import com.obdeno.jibu.ui.activity.WelcomeUI;
import com.obdeno.jibu.ui.activity.WheelSurfUI;
import com.obdeno.jibu.ui.fragment.IndexFragment;
import com.obdeno.jibua.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

import static com.obdeno.jibu.RewardDialogsTest.shows;
import static com.obdeno.jibu.RewardDialogsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    @Test
    public void newUserSeesTheIndex() {
        View index = fragment(Host.launchToHome(), IndexFragment.class).getView();
        Backend.Device device = RewardDialogsTest.device();
        RecyclerView welfare = index.findViewById(R.id.rv_welfare), grid = index.findViewById(R.id.rv_activity);
        until(() -> welfare.getChildCount() == 7 && grid.getChildCount() == 4);
        assertEquals("签到领现金", text(index, R.id.tv_sign_status));
        assertEquals("每天走满10000步，金币拿到手软", ((TextView) ((TextSwitcher) index.findViewById(R.id.scroll_tips)).getCurrentView()).getText());
        until(() -> index.findViewById(R.id.sdv_float_ad).isShown());
        assertEquals(80, index.findViewById(R.id.sdv_float_ad).getLayoutParams().width);
        int coins = device.coins;
        index.findViewById(R.id.gold_bubble_ll_one).performClick();
        until(() -> device.coins == coins + 50 && shows(R.id.tv_coin));
    }

    @Test
    public void welfareItemsActByTypeAndStatus() {
        HomeUI home = Host.launchToHome();
        Backend.Device device = RewardDialogsTest.device();
        int before = device.coins;
        RecyclerView welfare = tapWelfare(home, 1);
        EventBus.getDefault().post(new WeixinReturnEvent());
        until(() -> device.coins == before + 50);
        welfare.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        welfare.getChildAt(6).performClick();
        Host.follow(WheelSurfUI.class, 5000);
        welfare.getChildAt(5).performClick();
        int reminded = device.coins;
        RewardDialogsTest.click(R.id.btnConfirm);
        until(() -> device.coins == reminded + 20 && "日历提醒设置成功".equals(ShadowToast.getTextOfLatestToast()));

        // Setting 1500 steps on the backend and refreshing turns item 2's button into a claim.
        // Claiming pays 30 and marks it done, and a second tap only toasts; item 3 switches the
        // pager to page 1.
        device.steps = 1500;
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(home.findViewById(R.id.swipe_refresh), "mListener")).onRefresh();
        until(() -> "领取奖励".equals(text(welfare.getChildAt(2), R.id.tv_welfare_bt)));
        int coins = device.coins;
        welfare.getChildAt(2).performClick();
        until(() -> device.coins == coins + 30 && "已完成".equals(text(welfare.getChildAt(2), R.id.tv_welfare_bt)));
        welfare.getChildAt(2).performClick();
        until(() -> "今日任务已完成，明天再来哦~".equals(ShadowToast.getTextOfLatestToast()));
        welfare.getChildAt(3).performClick();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void returningUserSignsInWithoutTheNewcomerGift() {
        Backend.Device device = RewardDialogsTest.returning();
        device.signCount = 3;
        device.pk = true;
        HomeUI home = Host.launchToHome();
        View index = fragment(home, IndexFragment.class).getView();
        RecyclerView welfare = tapWelfare(home, 4);
        until(() -> shows(R.id.sign_progress) && shows(R.id.tv_now_rank) && index.findViewById(R.id.sdv_float_ad).isShown());
        assertFalse(shows(R.id.bt_double));
        assertEquals("40", RewardDialogsTest.text(R.id.tv_coin));
        assertEquals(60, index.findViewById(R.id.sdv_float_ad).getLayoutParams().width);
        Dialog sign = RewardDialogsTest.dialog(R.id.sign_progress);
        until(() -> "我知道了".equals(RewardDialogsTest.text(R.id.btnCanelConfirm)));
        RewardDialogsTest.click(R.id.btnCanelConfirm);
        // After the dialog closes, the status moves from 3 signed days to 4. Opening item 4 again
        // then shows 20 coins.
        until(() -> !sign.isShowing() && "连续签到4天".equals(text(index, R.id.tv_sign_status)));
        welfare.getChildAt(4).performClick();
        until(() -> shows(R.id.sign_progress) && "20".equals(RewardDialogsTest.text(R.id.tv_coin)));
    }

    @Test
    public void offlineShowsTheErrorPageAndRetryLoads() {
        Host.prepare();
        Robolectric.buildActivity(WelcomeUI.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeUI.class.getName())).setup();
        Intent[] next = new Intent[1];
        // peekNextStartedActivity leaves the intent queued, so Host.follow() can still take it
        // after the network is cut.
        Host.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(HomeUI.class.getName()), 30000);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The network is cut after the intent for HomeUI is seen but before HomeUI is built, so
        // the index page's first load fails and its reload button shows.
        shadowOf(cm).setActiveNetworkInfo(null);
        View loading = fragment(Host.follow(HomeUI.class, 5000), IndexFragment.class).getView().findViewById(R.id.loading_frame);
        until(() -> loading.findViewById(R.id.loading_reload).getVisibility() == View.VISIBLE);
        shadowOf(cm).setActiveNetworkInfo(online);
        loading.findViewById(R.id.loading_reload).performClick();
        until(() -> loading.getVisibility() == View.GONE);
    }

    static <T> T fragment(HomeUI home, Class<T> cls) {
        // This typed form returns the fragment already cast, where HomeJobsTest's version returns
        // a plain Fragment.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError(cls.getName());
    }

    static RecyclerView tapWelfare(HomeUI home, int item) {
        RecyclerView welfare = fragment(home, IndexFragment.class).getView().findViewById(R.id.rv_welfare);
        // Children exist only once the list has loaded all 7 items, so getChildAt() would return
        // null before that.
        until(() -> welfare.getChildCount() == 7);
        welfare.getChildAt(item).performClick();
        return welfare;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
