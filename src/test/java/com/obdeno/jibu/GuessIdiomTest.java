/*
 * Plays the idiom-guessing screen against the shared test backend, checking answers, hints, skips,
 * daily limits and progress boxes. Each test gets a device from WheelTest.home() and opens
 * GuessIdiomActivity through open(), which waits until the puzzle and counts have loaded. Tiles
 * are read back from a freshly laid-out RecyclerView by tile(), and tap() clicks them in the order
 * given. After a correct answer, next() confirms the reward dialog and waits until the following
 * puzzle's first tile shows.
 */
package com.obdeno.jibu;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdeno.jibu.ui.activity.GuessIdiomActivity;
import com.obdeno.jibua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GuessIdiomTest {
    @Test
    public void tilesFillTheSlotsWrongGivesThemBackRightPaysAndMovesOn() {
        Backend.Device d = WheelTest.home();
        GuessIdiomActivity guess = open();
        tap(guess, 0, 1, 2, 3);
        assertEquals("答错啦，再想想吧~", HomeJobsTest.toast());
        for (int i = 0; i < 12; i++) assertEquals(View.VISIBLE, tile(guess, i).getVisibility());
        tap(guess, 1);
        assertEquals("一", WheelTest.text(guess, R.id.txtAnswerO));
        assertEquals(View.INVISIBLE, tile(guess, 1).getVisibility());
        guess.findViewById(R.id.txtAnswerO).performClick();
        assertEquals("", WheelTest.text(guess, R.id.txtAnswerO));
        assertEquals(View.VISIBLE, tile(guess, 1).getVisibility());
        int coins = d.coins;
        tap(guess, 1, 3, 5, 7);
        next(guess, "龙");
        assertEquals(coins + 20, d.coins);
        assertEquals("19", WheelTest.text(guess, R.id.txtFre));
        assertEquals("20", WheelTest.text(guess, R.id.txtGold));
        assertEquals("今日已答对\n1 题", WheelTest.text(guess, R.id.tv_already_count));
    }

    @Test
    public void promptAndSkipComeAfterAVideo() {
        WheelTest.home();
        GuessIdiomActivity guess = open();
        guess.findViewById(R.id.txtPrompt).performClick();
        Host.idleUntil(() -> "心".equals(WheelTest.text(guess, R.id.txtAnswerTwo)), 10000);
        assertEquals("一", WheelTest.text(guess, R.id.txtAnswerO));
        assertEquals(View.VISIBLE, guess.findViewById(R.id.txtSkip).getVisibility());
        assertEquals(View.VISIBLE, tile(guess, 5).getVisibility());
        tap(guess, 5, 7);
        next(guess, "龙");
        guess.findViewById(R.id.txtPrompt).performClick();
        Host.idleUntil(() -> guess.findViewById(R.id.txtSkip).getVisibility() == View.VISIBLE, 10000);
        guess.findViewById(R.id.txtSkip).performClick();
        Host.idleUntil(() -> "已成功跳过题目，请继续答题".equals(ShadowToast.getTextOfLatestToast()), 10000);
        Host.idleUntil(() -> "兔".equals(tile(guess, 0).getText().toString()), 10000);
        assertEquals("18", WheelTest.text(guess, R.id.txtFre));
    }

    @Test
    public void boxesOpenByProgressAndUsedUpCountStopsAnswers() {
        Backend.Device d = WheelTest.home();
        d.idiomRight = 3;
        d.idiomUsed = 20;
        GuessIdiomActivity guess = open();
        Host.idleUntil(() -> "0".equals(WheelTest.text(guess, R.id.txtFre)), 10000);
        tap(guess, 0);
        assertEquals("今日答题次数已用完，明天继续吧", HomeJobsTest.toast());
        guess.findViewById(R.id.txtPrompt).performClick();
        assertEquals("今日次数已用完，明天继续吧", HomeJobsTest.toast());

        guess.findViewById(R.id.iv_box2).performClick();
        assertEquals("请继续答题~", HomeJobsTest.toast());
        guess.findViewById(R.id.iv_box1).performClick();
        Dialog box = HomeJobsTest.dialogWith(R.id.txtContent);
        assertEquals("50", GoldPkTest.text(box.getWindow().getDecorView(), R.id.tv_coin));
        int coins = d.coins;
        box.findViewById(R.id.dialog_bt).performClick();
        Host.idleUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(coins + 50, d.coins);
        // The box's animation is cleared only after the claim succeeds, so waiting for it keeps
        // the second click from landing mid-update.
        Host.idleUntil(() -> guess.findViewById(R.id.iv_box1).getAnimation() == null, 10000);
        guess.findViewById(R.id.iv_box1).performClick();
        assertEquals("此宝箱已领取~", HomeJobsTest.toast());
    }

    static GuessIdiomActivity open() {
        GuessIdiomActivity guess = WheelTest.open(1, GuessIdiomActivity.class);
        // Twelve adapter items and a non-empty remaining count together show that both the puzzle
        // and the daily counts have arrived.
        Host.idleUntil(() -> ((RecyclerView) guess.findViewById(R.id.rcyView)).getAdapter().getItemCount() == 12
                && !WheelTest.text(guess, R.id.txtFre).isEmpty(), 10000);
        return guess;
    }

    static TextView tile(GuessIdiomActivity guess, int i) {
        RecyclerView tiles = guess.findViewById(R.id.rcyView);
        // Measuring and laying out again on every call makes the layout manager bind views for the
        // current adapter data. A height spec of 0 means unspecified, so all 12 positions get a
        // view instead of only those that fit.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        tiles.layout(0, 0, 1080, tiles.getMeasuredHeight());
        return (TextView) tiles.getLayoutManager().findViewByPosition(i);
    }

    static void tap(GuessIdiomActivity guess, int... tiles) {
        // Order matters, because each tapped tile goes into the next answer slot.
        for (int i : tiles) tile(guess, i).performClick();
    }

    static void next(GuessIdiomActivity guess, String first) {
        TextView go = WheelTest.coinDialog("20").findViewById(R.id.btnCanelConfirm);
        assertEquals("继续答题", go.getText().toString());
        go.performClick();
        // The expected first tile is how the test knows the next puzzle has replaced the solved
        // one.
        Host.idleUntil(() -> first.equals(tile(guess, 0).getText().toString()), 10000);
    }
}
