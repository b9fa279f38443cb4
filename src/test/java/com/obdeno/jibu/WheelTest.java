/*
 * Robolectric tests for the lucky-wheel screen, reached by tapping entry 0 of the Index page's
 * activity grid. Spinning asks the backend for the result. The disc must then rest on that slot,
 * the remaining-spin count drops, and a coin dialog shows the prize. With auto-spin switched on,
 * closing the dialog spins again. Boxes unlock as spins accumulate and pay their own coins. The
 * static helpers locate the disc, the spin button and the shown dialogs, and home() and open() set
 * up the screen.
 */
package com.obdeno.jibu;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.activity.WheelSurfUI;
import com.obdeno.jibu.ui.fragment.IndexFragment;
import com.obdeno.jibu.util.UserInfoModel;
import com.obdeno.jibua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WheelTest {

    @Test
    public void spinsStopOnTheServersSlotsAndAutoSpinFollowsTheDialog() {
        Backend.Device d = home();
        WheelSurfUI wheel = open(0, WheelSurfUI.class);
        // Waits for the screen's counters to match the device: 10 spins left, its balance and
        // today's coins.
        Host.idleUntil(() -> text(wheel, R.id.tv_rest_count).equals("剩余次数：10次")
                && text(wheel, R.id.tv_balance_coin).equals("" + d.coins) && text(wheel, R.id.tv_today_coin).equals("" + d.today), 10000);
        int coins = d.coins;
        spin(wheel);
        Dialog coin = coinDialog("10");
        // A 10-coin result leaves the disc at 337.5 degrees, modulo full turns.
        assertEquals(337.5f, angle(wheel), 0.01f);
        Host.idleUntil(() -> text(wheel, R.id.tv_rest_count).equals("剩余次数：9次")
                && text(wheel, R.id.tv_balance_coin).equals("" + (coins + 10)), 10000);
        coin.findViewById(R.id.btnCanelConfirm).performClick();
        Host.settle();
        // Closing the dialog must leave the server's count at 9.
        assertEquals(9, d.spins);

        wheel.findViewById(R.id.tv_auto_switch).performClick();
        assertTrue(UserInfoModel.getIsAutoWheel());
        spin(wheel);
        // With auto-spin on, the 20-coin dialog's button reads as a gift button instead of a plain
        // confirm.
        TextView gift = coinDialog("20").findViewById(R.id.btnCanelConfirm);
        assertEquals("领取礼包", gift.getText().toString());
        gift.performClick();
        // The tap triggers one more spin on its own, so spins fall to 7 and two reward dialogs
        // stay showing.
        Host.idleUntil(() -> d.spins == 7 && shown(R.id.iv_get_reward) == 2, 15000);
        assertEquals(112.5f, angle(wheel), 0.01f);
    }

    @Test
    public void noSpinsLeftShowsTheServersMessageAndRulesOpen() {
        home().spins = 0;
        WheelSurfUI wheel = open(0, WheelSurfUI.class);
        Host.idleUntil(() -> text(wheel, R.id.tv_rest_count).equals("剩余次数：0次"), 10000);
        for (int i = 0; i < 2; i++) {
            spin(wheel);
            // Both taps on an exhausted wheel must show the server's message.
            Host.idleUntil(() -> "今日抽奖次数已用完，明天再来吧".equals(HomeJobsTest.toast()), 10000);
            // Resetting the toast makes sure the second pass waits for a fresh toast, not the
            // first one.
            ShadowToast.reset();
        }
        wheel.findViewById(R.id.tv_rules).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertEquals("活动规则", ((TextView) rules.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) rules.findViewById(R.id.tv_content)).getText().toString().contains("步步来米所有"));
    }

    @Test
    public void aBoxReachedBySpinsOpensBehindAVideoAndPaysItsCoins() {
        Backend.Device d = home();
        WheelSurfUI wheel = open(0, WheelSurfUI.class);
        Host.idleUntil(() -> text(wheel, R.id.tv_progress1).equals("1"), 10000);
        int coins = d.coins;
        wheel.findViewById(R.id.iv_box1).performClick();
        // Before any spin, box 1 only toasts and pays nothing.
        assertEquals("请继续抽奖~", HomeJobsTest.toast());
        assertEquals(coins, d.coins);
        spin(wheel);
        coinDialog("10").findViewById(R.id.btnCanelConfirm).performClick();
        // One spin reaches box 1's threshold, which is signalled by an animation starting on the
        // box.
        Host.idleUntil(() -> wheel.findViewById(R.id.iv_box1).getAnimation() != null, 10000);
        assertEquals("今日已抽奖\n1 次", text(wheel, R.id.tv_already_count));
        wheel.findViewById(R.id.iv_box1).performClick();
        Dialog box = HomeJobsTest.dialogWith(R.id.iv_box);
        assertEquals("20", GoldPkTest.text(box.getWindow().getDecorView(), R.id.tv_coin));
        box.findViewById(R.id.dialog_bt).performClick();
        // The box pays 20 on top of the spin's 10, so the balance must end at coins + 30.
        Host.idleUntil(() -> !box.isShowing() && d.coins == coins + 10 + 20, 10000);
    }

    static void spin(WheelSurfUI wheel) {
        ((ViewGroup) wheel.findViewById(R.id.wheelSurfView)).getChildAt(1).performClick();
    }

    static float angle(WheelSurfUI wheel) {
        // Rotation accumulates across spins, so the remainder is taken. For example, 1057.5 % 360
        // = 337.5.
        return ((ViewGroup) wheel.findViewById(R.id.wheelSurfView)).getChildAt(0).getRotation() % 360;
    }

    static Dialog coinDialog(String coins) {
        // Scans every shown dialog and keeps the last one that is showing and displays the wanted
        // coin amount, retrying for up to 15 s.
        Dialog[] found = new Dialog[1];
        Host.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(R.id.btnCanelConfirm) != null
                        && coins.equals(((TextView) d.findViewById(R.id.tv_coin)).getText().toString())) found[0] = d;
            return found[0] != null;
        }, 15000);
        return found[0];
    }

    static int shown(int id) {
        // Counts dialogs still showing that hold the view, so a dismissed dialog is not counted.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) n++;
        return n;
    }

    /** Starts the app and returns this device's state at the stand-in. */
    static Backend.Device home() {
        Host.launchToHome();
        return Host.backend.device(UserInfoModel.getDeviceId());
    }

    /** Taps the Index page's activity grid entry, which sends the entry's link. */
    static <T extends Activity> T open(int entry, Class<T> cls) {
        HomeUI home = App.instance.getHomeActivity();
        RecyclerView grid = HomeJobsTest.fragment(home, IndexFragment.class).getView().findViewById(R.id.rv_activity);
        // Waits until the grid has laid out row `entry`, because child views only exist once they
        // are bound.
        Host.idleUntil(() -> grid.getChildCount() > entry, 10000);
        grid.getChildAt(entry).performClick();
        return Host.follow(cls, 10000);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
