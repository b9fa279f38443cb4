/*
 * Robolectric tests for step counting. They register a fake step-counter sensor, push counter
 * readings through the shadow sensor manager, and watch the home screen's step number, the
 * device's synced steps and the exchange dialogs. Setup must add the sensor before launching so
 * the app finds it. It then sends a baseline reading of 1000 that displays as 0, so every later
 * display is the raw reading minus 1000. Tests change the device's step fields directly to steer
 * the server's answers.
 */
package com.obdeno.jibu;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.util.UserInfoModel;
import com.obdeno.jibua.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StepsTest {
    /**
     * A TYPE_STEP_COUNTER sensor that reports a cumulative count, which walk() sets to arbitrary
     * values.
     */
    private final Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
    private HomeUI home;
    private Backend.Device device;

    @Before
    public void launch() throws Exception {
        sensors().addSensor(counter);
        home = Host.launchToHome();
        Host.settle();
        device = Host.backend.device(UserInfoModel.getDeviceId());
        // The first reading becomes the baseline: a raw value of 1000 is shown as 0.
        walk(1000, "0");
    }

    @Test
    public void stepsShowEverySecondAndSyncEveryTwentyNewSteps() {
        // Traces the every-20 rule: 15 is not synced, 25 is synced (25 since the last sync), 40 is
        // not (15 since 25), and 45 is (20 since 25).
        walk(1015, "15");
        assertEquals(0, device.steps);
        walk(1025, "25");
        Host.idleUntil(() -> device.steps == 25, 10000);
        walk(1040, "40");
        Host.settle();
        assertEquals(25, device.steps);
        walk(1045, "45");
        Host.idleUntil(() -> device.steps == 45, 10000);
    }

    @Test
    public void exchangeShowsCoinsOrTheServersRefusal() {
        // A raw reading of 3000 shows as 2000 steps, which the exchange turns into 200 coins.
        walk(3000, "2000");
        Host.idleUntil(() -> device.steps == 2000, 10000);
        int coins = device.coins;
        assertEquals("+ 200", text(tap(R.id.iv_conversion, R.id.tv_coin_num), R.id.tv_coin_num));
        assertEquals(coins + 200, device.coins);

        // The refusals come from the server, steered by stepsDone: 1995 gives the too-few message,
        // and 10000 gives the daily-limit message.
        device.stepsDone = 1995;
        assertEquals("步数太少了，多走几步再来兑换吧", text(tap(R.id.iv_conversion, R.id.dialog_content), R.id.dialog_content));
        device.stepsDone = 10000;
        assertEquals("今日步数兑换金币已达上限，明天再来吧", text(tap(R.id.iv_conversion, R.id.dialog_content), R.id.dialog_content));
        // With both counters zeroed, the bubble tap must show a dialog whose title reports too few
        // steps.
        device.stepsDone = 0;
        device.steps = 0;
        assertEquals("步数不足", text(tap(R.id.gold_bubble_ll_two, R.id.dialog_title), R.id.dialog_title));
    }

    @Test
    public void lowerCountThanLastTimeRestartsFromTheSyncedSteps() {
        walk(1030, "30");
        Host.idleUntil(() -> device.steps == 30, 10000);
        // The counter drops from 1030 to 5, as after a counter reset. The display stays at the
        // synced 30 instead of going negative.
        walk(5, "30");
        // Lets two seconds of main-looper time pass so the periodic display update runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Counting resumes from the new reading: 30 + (25 − 5) = 50, which is then synced.
        walk(25, "50");
        Host.idleUntil(() -> device.steps == 50, 10000);
    }

    private static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }

    /**
     * Sends one reading and waits up to 10 s until the step text equals `shown`. A mismatch fails
     * by timeout.
     */
    private void walk(int counterValue, String shown) {
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{counterValue}).build());
        TextView steps = home.findViewById(R.id.tv_step_number);
        Host.idleUntil(() -> shown.equals(steps.getText().toString()), 10000);
    }

    private Dialog tap(int id, int shown) {
        // Records the current dialog first, so an earlier dialog that holds the same view cannot
        // satisfy the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        home.findViewById(id).performClick();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(shown) != null, 10000);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
