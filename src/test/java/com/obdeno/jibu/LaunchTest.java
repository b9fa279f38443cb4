package com.obdeno.jibu;

import android.widget.TextView;

import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.util.UserInfoModel;
import com.obdeno.jibua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchReachesHomeWithTheServersData() {
        HomeUI home = Host.launchToHome();
        Host.settle();
        assertFalse(UserInfoModel.getDeviceId().isEmpty());
        assertFalse(UserInfoModel.getToken().isEmpty());
        TextView coin = home.findViewById(R.id.right_top_coin_layout).findViewById(R.id.tv_coin);
        assertEquals(String.valueOf(Host.backend.device(UserInfoModel.getDeviceId()).coins), coin.getText().toString());
    }
}
