/*
 * Tests the game wall pages reached from the index grid's fourth cell and from the xwrevenue and
 * xwparticipated links through WebSchemeRedirect, with data from the fake backend. Every wait goes
 * through RewardDialogsTest.until. opened() drains the started-activity queue until an
 * AppWebActivity intent turns up, so a tap on a game is checked by the adid in its url. The last
 * test takes the network away to check that a reload does not leave the waiting dialog open.
 */
package com.obdeno.jibu;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.activity.XwRevenueBreakdownActivity;
import com.obdeno.jibu.ui.activity.XwUI;
import com.obdeno.jibu.ui.fragment.IndexFragment;
import com.obdeno.jibua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.obdeno.jibu.RewardDialogsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayToEarnTest {

    @Test
    public void gameWallFromTheIndexGrid() {
        HomeUI home = Host.launchToHome();
        RecyclerView grid = IndexTest.fragment(home, IndexFragment.class).getView().findViewById(R.id.rv_activity);
        // The grid has four cells once loaded; index 3 opens XwUI.
        until(() -> grid.getChildCount() == 4);
        grid.getChildAt(3).performClick();
        XwUI xw = Host.follow(XwUI.class, 5000);
        RecyclerView list = xw.findViewById(R.id.rcyList), types = xw.findViewById(R.id.rcyType);
        // Waits for six games from the backend and three type tabs laid out.
        until(() -> list.getAdapter().getItemCount() == 6 && types.getChildCount() == 3);
        assertTrue(IndexTest.text(xw.findViewById(android.R.id.content), R.id.txtRecord).startsWith("用户1***刚刚领取了0.50元"));
        // The popup comes up by itself after loading; txtNext steps from game 1 to game 2, so
        // txtStart then opens adid 2.
        until(() -> RewardDialogsTest.shows(R.id.txtNext));
        View popup = RewardDialogsTest.dialog(R.id.txtNext).findViewById(R.id.rlyTZ).getRootView();
        assertEquals("试玩游戏1", IndexTest.text(popup, R.id.txtName));
        popup.findViewById(R.id.txtNext).performClick();
        assertEquals("试玩游戏2", IndexTest.text(popup, R.id.txtName));
        popup.findViewById(R.id.txtStart).performClick();
        // The trailing & keeps a longer id such as adid=20 from matching.
        assertTrue(opened().getStringExtra("url").contains("adid=2&"));
        list.getChildAt(0).performClick();
        assertTrue(opened().getStringExtra("url").contains("adid=1&"));
        // The second type tab opens the breakdown page, which loads twelve offers.
        types.getChildAt(1).performClick();
        XwRevenueBreakdownActivity breakdown = Host.follow(XwRevenueBreakdownActivity.class, 5000);
        RecyclerView offers = breakdown.findViewById(R.id.ptr_list);
        until(() -> offers.getAdapter().getItemCount() == 12);
    }

    @Test
    public void revenueAndParticipatedPagesFromTheirLinks() {
        HomeUI home = Host.launchToHome();
        WebSchemeRedirect.Companion.redirect(home, "jibua://app/xwrevenue", true, 0);
        XwUI revenue = Host.follow(XwUI.class, 5000);
        until(() -> "1.50".equals(IndexTest.text(revenue.findViewById(android.R.id.content), R.id.txtAllsum)));
        RecyclerView records = revenue.findViewById(R.id.ptr_list), all = revenue.findViewById(R.id.rcyAll);
        // Adapter counts alone would pass before layout, so laid-out children are awaited and
        // their heights checked above zero.
        until(() -> records.getAdapter().getItemCount() == 2 && all.getAdapter().getItemCount() == 5
                && records.getChildCount() > 0 && all.getChildCount() > 0);
        assertTrue(records.getChildAt(0).getHeight() > 0 && all.getChildAt(0).getHeight() > 0);
        // layNo stays hidden because records exist.
        assertEquals(View.GONE, revenue.findViewById(R.id.layNo).getVisibility());
        revenue.findViewById(R.id.layMore).performClick();
        assertEquals("大家都在玩", Host.follow(XwRevenueBreakdownActivity.class, 5000).getIntent().getStringExtra("title"));

        WebSchemeRedirect.Companion.redirect(home, "jibua://app/xwparticipated", true, 0);
        XwUI participated = Host.follow(XwUI.class, 5000);
        RecyclerView playing = participated.findViewById(R.id.rcyCy);
        until(() -> playing.getChildCount() == 2);
        assertEquals(View.GONE, participated.findViewById(R.id.layE).getVisibility());
        playing.getChildAt(1).performClick();
        assertTrue(opened().getStringExtra("url").contains("adid=2&"));
        // Detaching and reattaching the page fragment rebuilds its view; a count of 2 afterwards
        // shows the list is refilled once, neither empty nor doubled.
        Fragment page = participated.getSupportFragmentManager().getFragments().get(0);
        participated.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        participated.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        Host.settle();
        assertEquals(2, ((RecyclerView) participated.findViewById(R.id.rcyCy)).getAdapter().getItemCount());
    }

    @Test
    public void revenueReloadedOfflineLetsGoOfTheWaitDialog() {
        HomeUI home = Host.launchToHome();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network info the app sees itself offline, so the page ends on its
        // loading_reload button.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebSchemeRedirect.Companion.redirect(home, "jibua://app/xwrevenue", true, 0);
        View reload = Host.follow(XwUI.class, 5000).findViewById(R.id.ptr_loading).findViewById(R.id.loading_reload);
        until(() -> reload.getVisibility() == View.VISIBLE);
        reload.performClick();
        Host.settle();
        // No dialog holding tvMsg may remain once the offline reload has failed.
        assertNull(HomeJobsTest.dialogWith(R.id.tvMsg));
    }

    private static Intent opened() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        // Activities of other classes are taken off the queue and skipped; the assignment inside
        // the condition keeps the last one read.
        until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(AppWebActivity.class.getName()));
        return next[0];
    }
}
