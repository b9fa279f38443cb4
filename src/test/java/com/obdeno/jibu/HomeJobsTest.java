/*
 * Drives the app's start and home screen from the launcher through WelcomeUI to HomeUI, using the
 * shared Host.backend. It covers permission refusal, server stop and version gates, splash ad
 * choice, the bottom tabs, back-to-exit, coin badges, fragment and activity recreation, the
 * newcomer popup, request signing with the offline cache, and deep links. Tests that change fields
 * on the static backend restore them in finally blocks, because later tests reuse the same
 * instance. The static helpers at the end are shared with other test classes for toasts, dialogs
 * and fragments.
 */
package com.obdeno.jibu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obdeno.jibu.bean.GetGoldIsRet;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.interceptor.RequestInterceptor;
import com.obdeno.jibu.ui.activity.GoldCoinStrategyUI;
import com.obdeno.jibu.ui.activity.GuideUI;
import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.activity.WelcomeUI;
import com.obdeno.jibu.ui.fragment.GameFragment;
import com.obdeno.jibu.ui.fragment.IndexFragment;
import com.obdeno.jibu.ui.fragment.MineFragment;
import com.obdeno.jibu.util.CommonDialogs;
import com.obdeno.jibu.util.UserInfoModel;
import com.obdeno.jibua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The four permissions WelcomeUI requests at start. refuse() denies exactly these, in this
     * order, and the first test denies them at the application level.
     */
    static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    @Test
    public void refusedPermissionsAskAgainThenPointToSettings() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(PERMISSIONS);
        ActivityController<WelcomeUI> welcome = Robolectric.buildActivity(WelcomeUI.class, launcher(null)).setup();
        refuse(welcome.get());
        assertEquals("重试", button(R.id.btnConfirm).getText().toString());
        button(R.id.btnConfirm).performClick();
        refuse(welcome.get());
        assertEquals("立即前往设置中心", button(R.id.btnConfirm).getText().toString());
        button(R.id.btnConfirm).performClick();
        List<String> started = new ArrayList<>();
        // Every started intent is drained, because the settings intent may not be the only or the
        // first one queued.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(i.getAction());
        assertTrue(started.contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Cycling the activity stands for returning from settings; with the permissions now
        // granted, start-up continues to HomeUI.
        welcome.pause().stop().start().resume();
        Host.follow(HomeUI.class, 30000);
    }

    @Test
    public void serverStopAndTooLowVersionKeepTheUserOut() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        try {
            Host.backend.stopMsg = "系统升级中，请稍后再来";
            ActivityController<WelcomeUI> stopped = Robolectric.buildActivity(WelcomeUI.class, launcher(null)).setup();
            Host.idleUntil(() -> "系统升级中，请稍后再来".equals(ShadowToast.getTextOfLatestToast()), 10000);
            // settle() lets late answers arrive, so the null check below also covers starts that
            // would come after the toast.
            Host.settle();
            assertNull(shadowOf(app).getNextStartedActivity());
            // The stopped welcome screen is destroyed before the second is built, so only one
            // WelcomeUI is live when the version dialog is searched for.
            stopped.pause().stop().destroy();
            Host.backend.stopMsg = "";
            Host.backend.lowVerCode = "124";
            Robolectric.buildActivity(WelcomeUI.class, launcher(null)).setup();
            Host.idleUntil(() -> dialogWith(R.id.tv_version) != null, 10000);
            assertEquals("v124", ((TextView) dialogWith(R.id.tv_version).findViewById(R.id.tv_version)).getText().toString());
            dialogWith(R.id.tv_version).findViewById(R.id.btnConfirm).performClick();
            Host.settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            // A second null proves the app does not also continue to another screen after opening
            // the view intent.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Both fields are reset because Host.backend is one static object shared by every
            // later test in this JVM.
            Host.backend.stopMsg = "";
            Host.backend.lowVerCode = "123";
        }
    }

    @Test
    public void splashAdIsPickedByCountThenHomeOpens() {
        Host.prepare();
        Host.backend.adPlatform.put("Splash", "chuanshanjia");
        try {
            Host.launchToHome();
            assertEquals("chuanshanjia", UserInfoModel.getScreenAdInfo().get(0).getApiPlatform());
            assertEquals(1, (int) UserInfoModel.getAdHistory().get("Splash"));
        } finally {
            Host.backend.adPlatform.remove("Splash");
        }
    }

    @Test
    public void tabsSwitchPagesAndIcons() {
        HomeUI home = Host.launchToHome();
        BottomNavigationView nav = home.findViewById(R.id.navigation);
        ViewPager pager = home.findViewById(R.id.viewpager);
        int[] items = {R.id.navigation_0, R.id.navigation_1, R.id.navigation_2, R.id.navigation_3};
        int[] selected = {R.mipmap.bottom_0_selected, R.mipmap.bottom_1_selected, R.mipmap.bottom_2_selected, R.mipmap.bottom_3_selected};
        // Going from tab 3 down to 0 means each click moves away from a previously selected tab,
        // so the last check can see tab 3's icon revert to its unselected resource.
        for (int i = 3; i >= 0; i--) {
            nav.findViewById(items[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(selected[i], shadowOf(nav.getMenu().getItem(i).getIcon()).getCreatedFromResId());
        }
        assertEquals(R.mipmap.bottom_3, shadowOf(nav.getMenu().getItem(3).getIcon()).getCreatedFromResId());
        // selectPage from code must also move the bottom navigation selection, not only the pager.
        home.selectPage(2);
        assertEquals(R.id.navigation_2, nav.getSelectedItemId());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        HomeUI home = Host.launchToHome();
        home.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        Thread.sleep(2100);
        // Clearing toasts makes toast() read the second press's toast and not the first one again.
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void coinBadgesShowBalanceAndOpenTheirPages() {
        HomeUI home = Host.launchToHome();
        String coins = String.valueOf(Host.backend.device(UserInfoModel.getDeviceId()).coins);
        View game = fragment(home, GameFragment.class).getView().findViewById(R.id.right_top_coin_layout);
        Host.idleUntil(() -> coins.equals(((TextView) game.findViewById(R.id.tv_coin)).getText().toString()), 10000);
        fragment(home, IndexFragment.class).getView().findViewById(R.id.ll_coin_container).performClick();
        Host.follow(GoldCoinStrategyUI.class, 5000);
        game.findViewById(R.id.ll_coin_container).performClick();
        Host.idleUntil(() -> dialogWith(R.id.dilog_bt) != null, 10000);
    }

    @Test
    public void pagesOutliveRebuiltViewsAndTheScreenLetsGoWhenDestroyed() throws Exception {
        Host.launchToHome();
        ActivityController<HomeUI> controller = Robolectric.buildActivity(HomeUI.class).setup();
        HomeUI home = controller.get();
        for (Class<?> cls : new Class<?>[]{IndexFragment.class, GameFragment.class, MineFragment.class}) {
            Fragment page = fragment(home, cls);
            home.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            home.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        }
        controller.recreate();
        HomeUI recreated = controller.get();
        String coins = String.valueOf(Host.backend.device(UserInfoModel.getDeviceId()).coins);
        View game = fragment(recreated, GameFragment.class).getView().findViewById(R.id.right_top_coin_layout);
        Host.idleUntil(() -> coins.equals(((TextView) game.findViewById(R.id.tv_coin)).getText().toString()), 10000);
        // elapsedMillis is private, so it is read by reflection. Equal values before and after a
        // 1.5-second settle show that its counting stopped when the activity was destroyed.
        Field elapsed = HomeUI.class.getDeclaredField("elapsedMillis");
        elapsed.setAccessible(true);
        controller.pause().stop().destroy();
        long stopped = elapsed.getLong(recreated);
        Host.settle();
        assertEquals(stopped, elapsed.getLong(recreated));
        // The count of unbound service connections on the application after the destroy must be
        // exactly 2.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newcomerPopupIsForNewUsersOnly() {
        // The nanoTime suffix gives an id that no earlier run in this JVM has used on the shared
        // backend.
        String old = "jibu-old-" + System.nanoTime();
        Host.prepare().device(old).signCount = 1;
        UserInfoModel.setDeviceId(old);
        Host.launchToHome();
        Host.settle();
        // For a device that has already signed in once, the flag reads true after launch. With the
        // stored id cleared, the next launch shows the image popup and the flag reads false.
        assertTrue(UserInfoModel.getNewcomerRedEnvelopeDialog());
        UserInfoModel.setDeviceId("");
        HomeUI home = Host.launchToHome();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.imgUrl) != null, 20000);
        assertFalse(UserInfoModel.getNewcomerRedEnvelopeDialog());

        // a popup whose image comes after its screen has gone stays unshown
        ShadowDialog.getLatestDialog().dismiss();
        // The image is loaded from the test backend, and the screen is finished before it can
        // arrive.
        CommonDialogs.INSTANCE.showImageDialog(home, Host.backend.url() + "/img/late.png", "");
        home.finish();
        Host.settle();
        assertNull(dialogWith(R.id.imgUrl));
    }

    @Test
    public void callsAreSignedAndOfflineGetsComeFromTheCache() throws Exception {
        Host.launchToHome();
        String[] sent = new String[1];
        // Interceptors run in the order they are added, so the channel change happens after
        // RequestInterceptor has built its request.
        OkHttpClient tampered = new OkHttpClient.Builder().addInterceptor(new RequestInterceptor()).addInterceptor(chain -> {
            sent[0] = chain.request().url().queryParameter("deviceid");
            return chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder().setQueryParameter("channel", "other").build()).build());
        }).build();
        String body = tampered.newCall(new Request.Builder().url(Host.backend.url() + "/v1.2.3/App/CoinOrder/coinJibuInfo").build())
                .execute().body().string();
        assertEquals(UserInfoModel.getDeviceId(), sent[0]);
        assertTrue(body, body.contains("\"Status\":401"));
        Response<GetGoldIsRet> online = App.getApiService().getCoinJibuInfo().execute().body();
        assertEquals(200, online.Status);
        assertFalse(online.isCache);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the balance raised by 7 on the backend, an equal balance
        // proves the answer came from the cache. getTaskRecommend yields a null body while
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Host.backend.device(UserInfoModel.getDeviceId()).coins += 7;
        Response<GetGoldIsRet> offline = App.getApiService().getCoinJibuInfo().execute().body();
        assertTrue(offline.isCache);
        assertEquals(online.Result.getInfo().getBalanceCoin(), offline.Result.getInfo().getBalanceCoin());
        assertNull(App.getApiService().getTaskRecommend().execute().body());
    }

    @Test
    public void guideLinkShowsTheArtAndItsLastButtonOpensHome() {
        Host.prepare();
        Robolectric.buildActivity(WelcomeUI.class, launcher(Uri.parse("jibua://app/guide"))).setup();
        Host.follow(HomeUI.class, 30000);
        GuideUI guide = Host.follow(GuideUI.class, 10000);
        ViewPager pager = guide.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertNull(shownButton(pager));
        pager.setCurrentItem(3);
        Host.idleUntil(() -> shownButton(pager) != null, 5000);
        shownButton(pager).performClick();
        Host.follow(HomeUI.class, 5000);
    }

    @Test
    public void mineLinkAtStartOpensTheMineTabWithItsData() {
        Host.prepare();
        Robolectric.buildActivity(WelcomeUI.class, launcher(Uri.parse("jibua://app/mine"))).setup();
        HomeUI home = Host.follow(HomeUI.class, 30000);
        String code = Host.backend.device(UserInfoModel.getDeviceId()).code;
        Host.idleUntil(() -> ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem() == 3
                && ("邀请码：" + code).equals(MineTest.text(home, R.id.user_prompt)), 30000);
        ActivityController<HomeUI> early = Robolectric.buildActivity(HomeUI.class).create();
        early.get().selectPage(3);
        early.start().resume().visible();
        Host.idleUntil(() -> ("邀请码：" + code).equals(MineTest.text(early.get(), R.id.user_prompt)), 30000);
    }

    static Intent launcher(Uri data) {
        // data is null for a plain start or a deep-link URI. The explicit class name makes
        // WelcomeUI the target whatever the action.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setData(data)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeUI.class.getName());
    }

    static void refuse(Activity activity) {
        int[] denied = new int[PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Checks that a request was actually made before answering it under request code 1010,
        // with every permission denied.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(1010, PERMISSIONS, denied);
    }

    static String toast() {
        // Toasts are posted to the main looper, so it is idled first; otherwise the previous toast
        // would be read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static TextView button(int id) {
        // Only the most recent dialog is searched, so this assumes the wanted button is in the
        // dialog shown last.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static Dialog dialogWith(int id) {
        // Returns the first showing dialog that contains the view, or null, so it can serve as a
        // polling condition.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    static View shownButton(ViewPager pager) {
        // A ViewPager keeps child views only for pages near the current one, so only those are
        // searched for a visible bt_in.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.bt_in);
            if (b.getVisibility() == View.VISIBLE) return b;
        }
        return null;
    }

    static Fragment fragment(HomeUI home, Class<?> cls) {
        // Throws with the class name when no attached fragment matches, so a missing page fails at
        // once.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        throw new AssertionError(cls.getName());
    }
}
