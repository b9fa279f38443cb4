/*
 * Robolectric tests of the foreground notification that KeepLiveService keeps up, and of where a
 * tap on it leads. The first test launches to HomeUI and picks the service's start out of the
 * started-service queue. It then builds that service itself and reads the notification text
 * through shown() while the main looper advances, checking the countdown and that the tap reaches
 * the Task tab both with the app open and after leaving it. The second test drives BlankActivity
 * directly, with and without a "Push_Url" link. shown() reads the service field, so the field must
 * be set before shown() is first called.
 */
package com.obdeno.jibu;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.activity.WelcomeUI;
import com.obdeno.jibua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeepLiveTest {
    private KeepLiveService service;

    @Test
    public void notificationCountsDownToTheNextRedBagAndOpensTheTaskTab() throws Exception {
        HomeUI home = Host.launchToHome();
        Host.settle();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        // Other services can be queued ahead of it, so the queue is drained until the
        // KeepLiveService intent comes up; an empty queue gives null here and the test fails on
        // getComponent().
        while (!KeepLiveService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // Robolectric does not run started services by itself, so the recorded intent is replayed
        // into a built service; startCommand passes flags 0 and start id 1.
        service = Robolectric.buildService(KeepLiveService.class, started).create().startCommand(0, 1).get();
        Host.idleUntil(() -> "你有一个红包待领取".equals(shown()), 10000);

        // Sending the content intent lands in BlankActivity first, which starts HomeUI; the pager
        // then sits on page index 1.
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        Host.follow(BlankActivity.class, 5000);
        assertEquals(HomeUI.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());

        // the Task tab hands out the red bag, so the next one is ten minutes away
        Host.idleUntil(() -> shown().startsWith("距离下一次领红包"), 15000);
        // The pattern accepts 10:00 or 09:5x because a few seconds of looper time can pass between
        // handing out the bag and this read.
        assertTrue(shown(), shown().matches("距离下一次领红包：00:(10:00|09:5\\d)"));
        // Ten virtual minutes run the countdown out, so the text returns to the waiting-bag
        // message without any real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("你有一个红包待领取", shown());

        // after leaving the app the tap starts it again, on the Task tab
        home.onBackPressed();
        // With HomeUI left, the same tap must pass through BlankActivity, the WelcomeUI splash and
        // a fresh HomeUI, so each is followed in turn and startup gets 30 s.
        home.onBackPressed();
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        Host.follow(BlankActivity.class, 5000);
        Host.follow(WelcomeUI.class, 5000);
        HomeUI again = Host.follow(HomeUI.class, 30000);
        Host.idleUntil(() -> ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem() == 1, 30000);
    }

    @Test
    public void aTapWithoutALinkStartsTheAppAndOneDuringTheSplashOpensTheTab() {
        Host.prepare();
        Robolectric.buildActivity(BlankActivity.class).setup();
        Host.follow(WelcomeUI.class, 5000);
        Robolectric.buildActivity(BlankActivity.class, new Intent().putExtra("Push_Url", "jibua://app/task")).setup();
        // HomeUI is singleTask: the splash's own later start of it reaches the same screen, so build the linked one
        Application app = RuntimeEnvironment.getApplication();
        Intent[] linked = new Intent[1];
        Host.idleUntil(() -> {
            // Drains every started activity and keeps the last HomeUI intent that carries data,
            // which is the linked start rather than the splash's plain one.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getData() != null && HomeUI.class.getName().equals(i.getComponent().getClassName())) linked[0] = i;
            }
            return linked[0] != null;
        }, 30000);
        HomeUI home = Robolectric.buildActivity(HomeUI.class, linked[0]).setup().get();
        Host.idleUntil(() -> ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem() == 1, 30000);
    }

    private String shown() {
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so tv_mine_coin
        // can be read; the last foreground notification is used, so the text reflects the latest
        // update.
        FrameLayout parent = new FrameLayout(service);
        return ((TextView) shadowOf(service).getLastForegroundNotification().contentView.apply(service, parent)
                .findViewById(R.id.tv_mine_coin)).getText().toString();
    }
}
