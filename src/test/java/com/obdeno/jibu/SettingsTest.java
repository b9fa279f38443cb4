/*
 * Tests the settings screens under the Mine tab. These are feedback validation and submission,
 * help items that expand one by one, the about page's version and server texts, and the update
 * check against the backend's verCode. settings() launches and walks Mine to SetUI, and open()
 * taps an entry and follows the activity it starts. tap() first idles 600 ms of looper time so the
 * app's double-tap filter lets the click through. page() waits for the WebTextUI's WebView to
 * receive its data and returns that HTML.
 */
package com.obdeno.jibu;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.activity.mine.AboutMineUI;
import com.obdeno.jibu.ui.activity.mine.FeedBackUI;
import com.obdeno.jibu.ui.activity.mine.HelpCenterUI;
import com.obdeno.jibu.ui.activity.mine.SetUI;
import com.obdeno.jibu.ui.activity.mine.WebTextUI;
import com.obdeno.jibu.util.UserInfoModel;
import com.obdeno.jibua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void feedbackNeedsPhoneAndContentThenReachesTheServer() {
        FeedBackUI feedback = open(settings(), R.id.rl_feedback, FeedBackUI.class);
        View submit = feedback.findViewById(R.id.btn_submit);
        // Phone is checked before content, each empty field has its own toast, and nothing is sent
        // until both are filled.
        submit.performClick();
        assertEquals("手机号不能为空", HomeJobsTest.toast());
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("13800138000");
        submit.performClick();
        assertEquals("内容不能为空", HomeJobsTest.toast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("步数有时不更新");
        submit.performClick();
        Host.idleUntil(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After the success toast the screen finishes, and the backend stores the feedback as
        // content first, then phone.
        assertTrue(feedback.isFinishing());
        String[] sent = Host.backend.device(UserInfoModel.getDeviceId()).feedback.get(0);
        assertEquals("步数有时不更新", sent[0]);
        assertEquals("13800138000", sent[1]);
    }

    @Test
    public void helpQuestionsExpandAndCollapseEachOnItsOwn() {
        HelpCenterUI help = open(settings(), R.id.rl_help, HelpCenterUI.class);
        Host.idleUntil(() -> ((RecyclerView) help.findViewById(R.id.rc_help)).getChildCount() == 3, 10000);
        RecyclerView list = help.findViewById(R.id.rc_help);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("金币怎么获得？", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        first.findViewById(R.id.rl_item).performClick();
        // Opening the second item leaves the first open, and closing the first leaves the second
        // open, so each item keeps its own state.
        second.findViewById(R.id.rl_item).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_web).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.item_web).getVisibility());
        assertTrue(((TextView) first.findViewById(R.id.item_web)).getText().toString().contains("签到"));
        first.findViewById(R.id.rl_item).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.item_web).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.item_web).getVisibility());
    }

    @Test
    public void aboutShowsVersionAndTheServersAgreementAndPrivacyTexts() {
        // On SetUI the rl_set entry opens AboutMineUI.
        AboutMineUI about = open(settings(), R.id.rl_set, AboutMineUI.class);
        assertEquals("1.2.3", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // Both texts come from the backend through loadDataWithBaseURL, so page() reads what the
        // WebView was given.
        assertTrue(page(open(about, R.id.rl_agreement, WebTextUI.class)).contains("欢迎使用步步来米"));
        assertTrue(page(open(about, R.id.rl_policy, WebTextUI.class)).contains("我们仅收集提供服务所必需的信息"));
    }

    @Test
    public void updateCheckComparesWithTheServersVersion() {
        SetUI set = settings();
        // With the backend at verCode 123 the check reports up to date.
        tap(set.findViewById(R.id.rl_update));
        Host.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);
        try {
            // At 124 the check shows an update dialog labelled v124; the value goes back to 123 in
            // finally so a failure cannot leak it.
            Host.backend.verCode = "124";
            tap(set.findViewById(R.id.rl_update));
            Host.idleUntil(() -> HomeJobsTest.dialogWith(R.id.tv_version) != null, 10000);
            TextView version = HomeJobsTest.dialogWith(R.id.tv_version).findViewById(R.id.tv_version);
            assertEquals("v124", version.getText().toString());
        } finally {
            Host.backend.verCode = "123";
        }
    }

    /** The Mine tab's settings entry, as the user reaches it from the start. */
    static SetUI settings() {
        HomeUI home = Host.launchToHome();
        home.findViewById(R.id.navigation_3).performClick();
        return open(home, R.id.rl_set, SetUI.class);
    }

    static <T extends Activity> T open(Activity from, int entry, Class<T> cls) {
        tap(from.findViewById(entry));
        return Host.follow(cls, 10000);
    }

    /** A tap at a user's pace, so the app's double-tap filter lets it through. */
    static void tap(View view) {
        // 600 ms of virtual time lets the app's double-tap filter accept the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    static String page(WebTextUI web) {
        // web_introduction is a container whose first child is the WebView; the wait ends once
        // loadDataWithBaseURL has been called.
        WebView inner = (WebView) ((ViewGroup) web.findViewById(R.id.web_introduction)).getChildAt(0);
        ShadowWebView shadow = shadowOf(inner);
        Host.idleUntil(() -> shadow.getLastLoadDataWithBaseURL() != null, 10000);
        return shadow.getLastLoadDataWithBaseURL().data;
    }
}
