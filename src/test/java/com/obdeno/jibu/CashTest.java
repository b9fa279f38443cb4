/*
 * Exercises the withdraw and coin-exchange flows of the mine tab against a backend whose Device
 * record the tests read and change directly. Each test opens HomeUI through MineTest.openMine,
 * drives clicks, waits with Host.idleUntil for asynchronous results, then checks both the screen
 * text and the Device balances.
 */
package com.obdeno.jibu;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.activity.mine.CashOutUI;
import com.obdeno.jibua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

import static com.obdeno.jibu.MineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CashTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withdrawPicksAPriceAndClosesWhenTheServerTakesIt() {
        HomeUI home = MineTest.openMine(100, 250, true);
        home.findViewById(R.id.tv_with_draw).performClick();
        CashOutUI cash = Host.follow(CashOutUI.class, 15000);
        // A dialog holding imgUrl appears after the page opens and is dismissed before the price
        // list is used.
        Host.idleUntil(() -> MineTest.shown(R.id.imgUrl) != null, 30000);
        MineTest.shown(R.id.imgUrl).dismiss();
        RecyclerView prices = cash.findViewById(R.id.rc_gold);
        Host.idleUntil(() -> prices.getChildCount() > 1 && "2.50".equals(text(cash, R.id.tv_price)), 30000);
        // Three prices are listed; row 1 (20元) is the one later refused for lack of funds, and row
        // 0 is the one that succeeds.
        assertEquals(3, prices.getAdapter().getItemCount());
        assertEquals("20元", ((TextView) prices.getChildAt(1).findViewById(R.id.tv_price)).getText().toString());

        // The right title action opens a dialog, detected by its tv_btn view.
        cash.findViewById(R.id.rightTitle).performClick();
        assertNotNull(MineTest.shown(R.id.tv_btn));

        // With no price picked, the click only raises a toast.
        cash.findViewById(R.id.btn_cash_out).performClick();
        MineTest.toast("请选择需要兑换的金额");

        prices.getChildAt(1).performClick();
        cash.findViewById(R.id.btn_cash_out).performClick();
        MineTest.toast("余额不足，无法提现");
        // A refused withdrawal leaves the page open; only success finishes it.
        assertFalse(cash.isFinishing());

        prices.getChildAt(0).performClick();
        cash.findViewById(R.id.btn_cash_out).performClick();
        // Success is detected by CashOutUI finishing itself.
        Host.idleUntil(cash::isFinishing, 30000);
        MineTest.toast("提现申请已提交，请等待审核");
        assertEquals(220, MineTest.device().cashFen);
        // cashFen 220 appears on the home income label as 2.20, i.e. fen divided by 100 with two
        // decimals.
        Host.idleUntil(() -> "2.20".equals(text(home, R.id.income)), 30000);
    }

    @Test
    public void changeCashNeedsTheRateAndExchanges() {
        // 9999 coins is one short of the 10000-coin rate, so the confirm button stays disabled.
        HomeUI home = MineTest.openMine(9999, 0, true);
        home.findViewById(R.id.tv_change_cash).performClick();
        Host.idleUntil(() -> MineTest.shown(R.id.ratio) != null, 30000);
        Dialog dialog = MineTest.shown(R.id.ratio);
        assertEquals("10000金币=1元", ((TextView) dialog.findViewById(R.id.ratio)).getText().toString());
        assertEquals("9999", ((TextView) dialog.findViewById(R.id.tv_coin)).getText().toString());
        assertFalse(dialog.findViewById(R.id.btnConfirm).isEnabled());
        dialog.dismiss();

        Backend.Device d = MineTest.device();
        // Changing the Device directly changes what the next fetch returns, so the reopened dialog
        // sees 25000 coins.
        d.coins = 25000;
        home.findViewById(R.id.tv_change_cash).performClick();
        Host.idleUntil(() -> MineTest.shown(R.id.ratio) != null, 30000);
        Dialog change = MineTest.shown(R.id.ratio);
        Button confirm = change.findViewById(R.id.btnConfirm);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // At 10000 coins per yuan, 25000 coins exchange as 20000 for 2.00 yuan (200 fen), leaving
        // 5000; the leftover half yuan stays as coins.
        Host.idleUntil(() -> "5000".equals(text(home, R.id.tv_now)), 30000);
        MineTest.toast("兑换成功");
        assertFalse(change.isShowing());
        assertEquals("2.00", text(home, R.id.income));
        assertEquals(200, d.cashFen);
    }
}
