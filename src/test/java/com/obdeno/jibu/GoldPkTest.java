/*
 * Tests the gold PK screen: signing up when the user has not signed in today, the ranking list
 * with its past and live round lists, and rebuilding the page after recreation. Each test starts
 * from WheelTest.home, which returns the backend Device whose fields the tests set before opening
 * the page and read after actions. Dialogs are located by a view id they contain and read through
 * their window's decor view.
 */
package com.obdeno.jibu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdeno.jibu.ui.activity.GoldPKUI;
import com.obdeno.jibu.ui.activity.RealTimePKListUI;
import com.obdeno.jibu.ui.activity.ToPhaseOutUI;
import com.obdeno.jibua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoldPkTest {

    @Test
    public void newUserSignsInFirstThenSignsUpAfterAVideo() {
        Backend.Device d = WheelTest.home();
        // signCount 0 and signed false make sign-in come first, so the first apply tap leads to a
        // prompt rather than to sign-up.
        d.signCount = 0;
        d.signed = false;
        GoldPKUI pk = WheelTest.open(2, GoldPKUI.class);
        Host.idleUntil(() -> "观看视频立即报名 + 20".equals(WheelTest.text(pk, R.id.tv_apply)), 10000);
        // 128 applicants before joining; signing up raises it to 129.
        assertEquals("128", WheelTest.text(pk, R.id.tv_apply_number));
        // Remaining time is shown as two-digit hours, minutes and seconds.
        assertTrue(WheelTest.text(pk, R.id.tv_time_number).matches("\\d\\d:\\d\\d:\\d\\d"));

        pk.findViewById(R.id.ll_apply).performClick();
        Host.idleUntil(() -> HomeJobsTest.dialogWith(R.id.confirm_title) != null, 10000);
        View prompt = HomeJobsTest.dialogWith(R.id.confirm_title).getWindow().getDecorView();
        assertEquals("温馨提示", text(prompt, R.id.confirm_title));
        TextView go = prompt.findViewById(R.id.btnConfirm);
        assertEquals("立即前往", go.getText().toString());
        // Confirming the prompt signs in (signCount becomes 1) and shows the dialog with
        // bt_double, but pk stays false until a second apply tap.
        go.performClick();
        Host.idleUntil(() -> HomeJobsTest.dialogWith(R.id.bt_double) != null, 10000);
        assertEquals(1, d.signCount);
        assertFalse(d.pk);

        pk.findViewById(R.id.ll_apply).performClick();
        // The second tap ends in a coin dialog for 20, the amount in the apply button's text.
        WheelTest.coinDialog("20");
        Host.idleUntil(() -> "已报名".equals(WheelTest.text(pk, R.id.tv_apply)), 10000);
        assertTrue(d.pk);
        assertEquals("129", WheelTest.text(pk, R.id.tv_apply_number));
    }

    @Test
    public void pkListShowsMeTopThreeAndOthersAndOpensPastAndLiveLists() {
        Backend.Device d = WheelTest.home();
        // With pk true and today at 4000, the list lays out six children: child 0 carries ranking
        // number 3 and child 4 is the rank-4 entry.
        d.pk = true;
        d.today = 4000;
        GoldPKUI pk = WheelTest.open(2, GoldPKUI.class);
        RecyclerView list = pk.findViewById(R.id.rv_list);
        Host.idleUntil(() -> list.getChildCount() == 6, 10000);
        assertEquals(View.VISIBLE, pk.findViewById(R.id.tv_pk_list_one).getVisibility());
        assertEquals("3", text(list.getChildAt(0), R.id.tv_head_ranking_number));
        assertEquals("步行达人", text(list.getChildAt(1), R.id.tv_item_name));
        assertEquals("4", text(list.getChildAt(4), R.id.tv_ranking_number));
        assertEquals("早起鸟", text(list.getChildAt(4), R.id.tv_name));

        pk.findViewById(R.id.bt_to_phase_out).performClick();
        ToPhaseOutUI past = Host.follow(ToPhaseOutUI.class, 5000);
        // Takes the container's last child as the list, so any view added after it would break
        // this lookup.
        RecyclerView rounds = (RecyclerView) past.getContainer().getChildAt(past.getContainer().getChildCount() - 1);
        Host.idleUntil(() -> rounds.getChildCount() == 2, 10000);
        // Round 0 shows rank 5 with a 120-coin reward; round 1 is one the user did not enter.
        assertEquals("我的排名：5", text(rounds.getChildAt(0), R.id.tv_my_periods));
        assertEquals("我的奖励：120金币", text(rounds.getChildAt(0), R.id.tv_my_award));
        assertEquals("我的排名：未报名", text(rounds.getChildAt(1), R.id.tv_my_periods));
        // Rebinding row 1's holder with round 0's data checks that tv_my_award becomes visible
        // again when a joined round follows one without entry.
        rounds.getAdapter().bindViewHolder(rounds.getChildViewHolder(rounds.getChildAt(1)), 0);
        assertEquals(View.VISIBLE, rounds.getChildAt(1).findViewById(R.id.tv_my_award).getVisibility());

        pk.findViewById(R.id.rl_net_pk_list).performClick();
        RealTimePKListUI live = Host.follow(RealTimePKListUI.class, 5000);
        RecyclerView all = (RecyclerView) live.getContainer().getChildAt(live.getContainer().getChildCount() - 1);
        Host.idleUntil(() -> all.getChildCount() == 6, 10000);
        // Only the 游客 prefix of row 2's name is fixed, so only the prefix is checked.
        assertTrue(text(all.getChildAt(2), R.id.tv_item_name).startsWith("游客"));
        assertEquals("散步的猫", text(all.getChildAt(5), R.id.tv_name));

        pk.findViewById(R.id.ll_reward_rules).performClick();
        // The rules open as a plain dialog, found as the latest dialog shown.
        assertEquals("奖励规则", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void recreatedPageHoldsOneOfEachTabWhoseViewCanBeRebuilt() {
        WheelTest.home();
        ActivityController<GoldPKUI> controller = Robolectric.buildActivity(GoldPKUI.class).setup();
        controller.recreate();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        // After recreate the manager holds exactly two fragments, one per tab, rather than one set
        // from each creation.
        assertEquals(2, fragments.getFragments().size());
        Fragment registration = fragments.getFragments().get(0);
        // Detaching and reattaching destroys and rebuilds the first tab's view, which must then
        // load the apply text again.
        fragments.beginTransaction().detach(registration).commitNow();
        fragments.beginTransaction().attach(registration).commitNow();
        Host.idleUntil(() -> "观看视频立即报名 + 20".equals(WheelTest.text(controller.get(), R.id.tv_apply)), 10000);
    }

    /**
     * Throws ClassCastException when the id is not a TextView and NullPointerException when it is
     * absent.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
