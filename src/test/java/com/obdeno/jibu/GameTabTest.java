/*
 * Checks that a game started from the game tab leads to a coin reward dialog and that the 10 coins
 * are credited on the backend Device. A second test checks that a short reported play time and a
 * raised gameCoins total each bring up a different dialog, and that an empty GameTopBanner entry
 * hides the tab's banner.
 */
package com.obdeno.jibu;

import android.view.View;

import com.cmcm.cmgame.CmGameSdk;
import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.fragment.GameFragment;
import com.obdeno.jibua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.obdeno.jibu.RewardDialogsTest.shows;
import static com.obdeno.jibu.RewardDialogsTest.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GameTabTest {

    @Test
    public void aPlayedGameEarnsCoinsAfterTheVideo() {
        HomeUI home = Host.launchToHome();
        Backend.Device device = RewardDialogsTest.device();
        home.findViewById(R.id.navigation_2).performClick();
        View banner = IndexTest.fragment(home, GameFragment.class).getView().findViewById(R.id.banner);
        until(() -> banner.getVisibility() == View.VISIBLE);
        // Coins are read before the game so the later check can look for exactly 10 more.
        int coins = device.coins;
        // Starting a game through the SDK is what leads to the reward dialog; no tap is involved.
        CmGameSdk.startH5Game("1");
        until(() -> shows(R.id.tv_coin_num));
        assertEquals("+ 10", RewardDialogsTest.text(R.id.tv_coin_num));
        RewardDialogsTest.dialog(R.id.dialog_bt).findViewById(R.id.dialog_bt).performClick();
        until(() -> device.coins == coins + 10 && "成功领取游戏 +10 金币奖励".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shortPlayAndSpentLimitGiveOtherDialogsAndNoAdsHideTheBanner() {
        Host.prepare();
        // An empty GameTopBanner entry leaves the banner GONE; the finally block removes it so
        // later tests don't inherit it.
        Host.backend.adPlatform.put("GameTopBanner", "");
        try {
            HomeUI home = Host.launchToHome();
            GameFragment fragment = IndexTest.fragment(home, GameFragment.class);
            Host.settle();
            assertEquals(View.GONE, fragment.getView().findViewById(R.id.banner).getVisibility());
            // Reporting a play time of 10 directly brings up the iv_get_reward dialog instead of
            // the coin dialog.
            fragment.gamePlayTimeCallback("1", 10);
            until(() -> shows(R.id.iv_get_reward));
            // With gameCoins at 300, the next game shows the dilog_bt dialog instead.
            RewardDialogsTest.device().gameCoins = 300;
            CmGameSdk.startH5Game("1");
            until(() -> shows(R.id.dilog_bt));
        } finally {
            Host.backend.adPlatform.remove("GameTopBanner");
        }
    }
}
