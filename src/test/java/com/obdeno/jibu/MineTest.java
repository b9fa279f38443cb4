/*
 * Helpers shared by several test classes, plus one Mine tab test. openMine seeds the fake
 * backend's record for the current device id and only then opens the tab, so the tab's first load
 * reads the seeded values. text, shown and device look up labels, the newest dialog holding a
 * view, and the backend record. The test checks a guest's figures and that both money actions ask
 * for login first.
 */
package com.obdeno.jibu;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.activity.LoginDialog;
import com.obdeno.jibu.ui.activity.mine.SetUI;
import com.obdeno.jibu.util.UserInfoModel;
import com.obdeno.jibua.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** Starts the app, gives its device the coins and login state, and opens the 我的 tab by its bottom bar. */
    static HomeUI openMine(int coins, int cashFen, boolean wxLogin) {
        HomeUI home = Host.launchToHome();
        // The record is changed after launch but before navigation_3 is clicked; today is fixed at
        // 321 for the label assertion below.
        Backend.Device d = device();
        d.coins = coins;
        d.today = 321;
        d.cashFen = cashFen;
        d.wxLogin = wxLogin;
        home.findViewById(R.id.navigation_3).performClick();
        // Waits until tv_now shows the seeded coins and the login button has text, the sign that
        // the tab's data request has come back.
        Host.idleUntil(() -> String.valueOf(coins).equals(text(home, R.id.tv_now)) && text(home, R.id.btn_login).length() > 0, 30000);
        return home;
    }

    static void toast(String text) {
        Host.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 30000);
    }

    static Backend.Device device() {
        return Host.backend.device(UserInfoModel.getDeviceId());
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The newest dialog on screen that holds the view. */
    static Dialog shown(int id) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog backwards, so a dialog stacked over another with the same
        // view id wins; gives null when none is showing.
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).isShowing() && all.get(i).findViewById(id) != null) return all.get(i);
        return null;
    }

    static View shownView(int id) {
        return shown(id).getWindow().getDecorView();
    }

    @Test
    public void guestSeesTheServersNumbersAndLogsInFirst() {
        HomeUI home = openMine(12345, 250, false);
        String code = device().code;
        assertEquals("321", text(home, R.id.tv_today));
        // cashFen 250 is shown as yuan with two decimals: 2.50.
        assertEquals("2.50", text(home, R.id.income));
        assertEquals("邀请码：" + code, text(home, R.id.user_prompt));
        assertEquals("游客" + code, text(home, R.id.user_name));
        assertEquals("去登录", text(home, R.id.btn_login));
        // Each entry opens a LoginDialog for a guest; dismissing it makes the next click's latest
        // dialog its own.
        for (int id : new int[]{R.id.tv_with_draw, R.id.tv_change_cash}) {
            home.findViewById(id).performClick();
            Host.settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
            dialog.dismiss();
        }
        home.findViewById(R.id.rl_set).performClick();
        Host.follow(SetUI.class, 15000);
    }
}
