/*
 * Tests the cold start from WelcomeUI to HomeUI against the fake backend in Host. A normal launch
 * must leave a stored device id and token and show the backend's coin count for that device. A
 * refused token must hold the app on the splash until the backend stops refusing.
 */
package com.obdeno.jibu;

import android.widget.TextView;

import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.activity.WelcomeUI;
import com.obdeno.jibu.util.UserInfoModel;
import com.obdeno.jibua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchReachesHomeWithTheServersData() {
        HomeUI home = Host.launchToHome();
        Host.settle();
        assertFalse(UserInfoModel.getDeviceId().isEmpty());
        assertFalse(UserInfoModel.getToken().isEmpty());
        TextView coin = home.findViewById(R.id.right_top_coin_layout).findViewById(R.id.tv_coin);
        // The label must equal the coins the backend holds for this device id, so the value shown
        // came from the server.
        assertEquals(String.valueOf(Host.backend.device(UserInfoModel.getDeviceId()).coins), coin.getText().toString());
    }

    @Test
    public void refusedTokenKeepsTheStartWaitingUntilOneIsGiven() {
        // A non-empty tokenError makes the fake backend refuse the token; it is cleared in finally
        // so a failing assertion cannot leave the backend refusing.
        Host.prepare().tokenError = "设备异常";
        try {
            Robolectric.buildActivity(WelcomeUI.class, HomeJobsTest.launcher(null)).setup();
            Host.settle();
            // No activity has been started, so the splash is still waiting.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            Host.backend.tokenError = "";
        }
        // Once the refusal is cleared the app gets through without another push from the test, and
        // the token it keeps is the backend's token-<deviceId>.
        Host.follow(HomeUI.class, 30000);
        assertEquals("token-" + UserInfoModel.getDeviceId(), UserInfoModel.getToken());
    }
}
