/*
 * Robolectric tests for the task tab. The tab's web page is checked for the URL built from the
 * user's session, for what its JavaScript bridge "jibu" opens, and for how it reloads after going
 * offline. Setup launches the home screen and finds the TaskFragment's view. The WebView is the
 * first child of the wvWeb container, because the page's view is placed inside that container.
 * Bridge methods are called directly on the registered object, and the test then waits for the
 * started intent or dialog each one produces.
 */
package com.obdeno.jibu;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdeno.jibu.customview.LoadingLayout;
import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.activity.LoginDialog;
import com.obdeno.jibu.ui.activity.WheelSurfUI;
import com.obdeno.jibu.ui.fragment.TaskFragment;
import com.obdeno.jibu.util.AppConfig;
import com.obdeno.jibu.util.UserInfoModel;
import com.obdeno.jibua.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeUI home;
    private View tab;
    private WebView web;

    @Before
    public void launch() {
        home = Host.launchToHome();
        Host.settle();
        // Keeps the view of the last TaskFragment found. If there is none, tab stays null and the
        // next line throws.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskFragment) tab = f.getView();
        }
        web = (WebView) ((ViewGroup) tab.findViewById(R.id.wvWeb)).getChildAt(0);
    }

    @Test
    public void taskPageGetsTheUsersParametersAndItsBridgeOpensLinksAndDialogs() {
        home.findViewById(R.id.navigation_1).performClick();
        Host.settle();
        // The query string carries the app type, bearer token, device id, channel, app identifiers
        // and versions, in this exact order.
        assertEquals(Host.backend.url() + "/task/#/qx?appType=jibua&auth=Bearer " + UserInfoModel.getToken()
                + "&deviceid=" + UserInfoModel.getDeviceId() + "&channel=" + AppConfig.ApiConfig.INSTANCE.getChannel()
                + "&appid=YOUR_APP_ID&appKey=YOUR_APP_KEY&apiVersion=v1.2.3&appVersion=" + AppConfig.ApiConfig.INSTANCE.getVersion(),
                shadowOf(web).getLastLoadedUrl());
        // Takes the object the fragment registered under "jibu" on the shadow WebView, so its
        // methods can be called as the page would call them.
        TaskFragment.JSObject jibu = (TaskFragment.JSObject) shadowOf(web).getJavascriptInterface("jibu");

        jibu.jumpAppPage("jibua://app/wheel");
        assertEquals(WheelSurfUI.class.getName(), next().getComponent().getClassName());
        // A backend page link starts a web activity with the link as its "url" extra, and also
        // brings up the task dialog checked next.
        jibu.jumpAppPage(Host.backend.url() + "/page/game");
        assertEquals(Host.backend.url() + "/page/game", next().getStringExtra("url"));
        assertTrue(text(waitDialog(R.id.tv_task_title), R.id.tv_task_title).contains("开心消消乐"));
        jibu.showRecommendDialog();
        assertTrue(text(waitDialog(R.id.tv_task_title), R.id.tv_task_title).contains("开心消消乐"));
        // Counts down from 90 seconds, shown as hours:minutes:seconds, so the display must read
        // 00:01:xx within 5 s.
        jibu.showCountDownDialog(90);
        Dialog countDown = waitDialog(R.id.tv_count_down);
        Host.idleUntil(() -> text(countDown, R.id.tv_count_down).startsWith("00:01:"), 5000);
        // A red-bag request during the countdown brings up another countdown dialog together with
        // a toast.
        jibu.showGetRedBagDialog();
        waitDialog(R.id.tv_count_down);
        assertEquals("红包还没准备好，请稍后再来", ShadowToast.getTextOfLatestToast());
        jibu.showChangeCashDialog();
        // Cash exchange opens the login dialog, identified by its privacy view.
        assertTrue(waitDialog(R.id.tvUserPrivate) instanceof LoginDialog);

        // a page of another site gets no bridge
        web.loadUrl("https://www.example.com/");
        Dialog last = ShadowDialog.getLatestDialog();
        jibu.jumpAppPage("jibua://app/wheel");
        jibu.showRecommendDialog();
        jibu.showCountDownDialog(90);
        jibu.showGetRedBagDialog();
        jibu.showChangeCashDialog();
        Host.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineShowsTheErrorPageAndRetryOrPullReloads() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline. The real network info
        // is kept so it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.findViewById(R.id.navigation_1).performClick();
        Host.settle();
        LoadingLayout error = tab.findViewById(R.id.loading_frame);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("咦？网络开小差了？\n快去检查一下网络设置吧", error.getFailedView().getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        ShadowWebView page = shadowOf(web);
        // Reload counts are compared relative to this baseline, because earlier loads may already
        // be counted.
        int reloads = page.getReloadInvocations();
        // Retry must hide the error view and reload exactly once.
        error.getReloadButton().performClick();
        Host.settle();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(reloads + 1, page.getReloadInvocations());

        SwipeRefreshLayout refresh = tab.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag moves from y = 10 downward in 40 px steps, with moves up to 1170 and
        // release at 1200, far past the pull distance.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 1200; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1200, 0));
        assertTrue(refresh.isRefreshing());
        // Reads the private listener by reflection and invokes it directly, since only this call
        // performs the reload.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // what the spinner calls once it has moved into place
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The pull must cause one more reload than the retry did, two in total over the baseline.
        Host.idleUntil(() -> page.getReloadInvocations() == reloads + 2, 5000);
    }

    private Intent next() {
        Intent[] started = new Intent[1];
        // Polls for up to 5 s for the next started activity. Intents consumed here are gone from
        // the queue.
        Host.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 5000);
        return started[0];
    }

    private static Dialog waitDialog(int shown) {
        // Compares against the dialog that was latest before, so only a newly shown dialog that
        // holds `shown` counts.
        Dialog before = ShadowDialog.getLatestDialog();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(shown) != null, 5000);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
