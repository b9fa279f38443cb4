/*
 * Robolectric tests for link routing through WebSchemeRedirect and for the in-app web page,
 * AppWebActivity. App-scheme links start their screens or switch home tabs. Backend pages open
 * AppWebActivity with a Referer header. Links in other schemes are handed to the system as view
 * intents. Unknown links start nothing. Because the shadow WebView loads nothing, the tests call
 * the WebViewClient and the "xiaotemai" bridge by hand and read the loaded URLs, reloads and
 * history from the shadow.
 */
package com.obdeno.jibu;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdeno.jibu.ui.activity.GoldPKUI;
import com.obdeno.jibu.ui.activity.GuessIdiomActivity;
import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.activity.LoginDialog;
import com.obdeno.jibu.ui.activity.WheelSurfUI;
import com.obdeno.jibu.ui.activity.XwUI;
import com.obdeno.jibu.util.AppConfig;
import com.obdeno.jibua.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebLinksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeUI home;

    @Before
    public void launch() {
        home = Host.launchToHome();
        // After launch, the started-activity queue is drained, so each later
        // getNextStartedActivity sees only intents caused by the test.
        Host.settle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    @Test
    public void webPageLoadsWithTheRefererAndHandsOtherLinksOn() {
        String first = Host.backend.url() + "/page/news", second = Host.backend.url() + "/page/more";
        WebSchemeRedirect.Companion.redirect(home, first, true, 0);
        AppWebActivity activity = Host.follow(AppWebActivity.class, 5000);
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.wvWeb)).getChildAt(0);
        ShadowWebView page = shadowOf(web);
        assertEquals(first, page.getLastLoadedUrl());
        // The Referer header is the app's base URL, and it is sent again on in-page navigation, as
        // checked below.
        assertEquals(AppConfig.INSTANCE.getBaseUrl(), page.getLastAdditionalHttpHeaders().get("Referer"));

        WebViewClient client = page.getWebViewClient();
        // Called by hand since no real page load happens; finishing copies the page title into the
        // toolbar.
        client.onPageFinished(web, first);
        assertEquals(web.getTitle(), MineTest.text(activity, R.id.toolbar_title));
        // Each non-web scheme must be consumed (true) and passed on as an ACTION_VIEW intent whose
        // data is the exact link.
        for (String link : new String[]{"tbopen://m.taobao.com/tbopen/index.html", "weixin://dl/business/?t=1",
                "alipays://platformapi/startapp?appId=1"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals(link, sent.getDataString());
        }
        assertTrue(client.shouldOverrideUrlLoading(web, "jibua://app/guess"));
        assertEquals(GuessIdiomActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A web link is consumed too, but reloaded in the same WebView with the Referer header
        // instead of starting an activity.
        assertTrue(client.shouldOverrideUrlLoading(web, second));
        assertEquals(second, page.getLastLoadedUrl());
        assertEquals(AppConfig.INSTANCE.getBaseUrl(), page.getLastAdditionalHttpHeaders().get("Referer"));

        activity.findViewById(R.id.refreshImage).performClick();
        assertEquals(1, page.getReloadInvocations());
        // Two history entries make going back possible, so Back navigates the page and the
        // activity stays open.
        page.pushEntryToHistory(first);
        page.pushEntryToHistory(second);
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.closeImage).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageShareCallSendsThePageToWeChatChatOrMoments() throws Exception {
        ShareInviteTest.installWeChat();
        String url = Host.backend.url() + "/page/news";
        // a photo-sized picture, too big to be a thumbnail as it is
        int[] pixels = new int[2000 * 2000];
        // Builds an opaque gradient with green = x / 2 and blue = y / 2, each masked to 8 bits.
        // For example, pixel x = 300, y = 600 gets green 150 and blue 300 & 0xff = 44.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | (i % 2000 / 2 & 0xff) << 8 | i / 2000 / 2 & 0xff;
        File pic = File.createTempFile("news", ".png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(pixels, 2000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WebSchemeRedirect.Companion.redirect(home, url, true, 0);
        AppWebActivity activity = Host.follow(AppWebActivity.class, 5000);
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.wvWeb)).getChildAt(0);
        // The activity registers itself as the "xiaotemai" bridge, so its share method can be
        // called directly.
        AppWebActivity page = (AppWebActivity) shadowOf(web).getJavascriptInterface("xiaotemai");
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int type = 1; type <= 2; type++) {
            // The last argument selects the scene: "1" maps to chat and "2" to moments, through
            // scenes[type − 1]. The picture is passed as a file URI.
            assertTrue(page.qbaotingAppshareUrlContentPicType("新闻", url, "快来看", pic.toURI().toString(), "" + type));
            SendMessageToWX.Req req = ShareInviteTest.sentToWeChat();
            assertEquals(scenes[type - 1], req.scene);
            assertEquals("新闻", req.message.title);
            assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
    }

    @Test
    public void appLinksOpenTheirScreensAndUnknownOnesNothing() {
        Object[][] screens = {{"jibua://app/wheel", WheelSurfUI.class}, {"jibua://app/guess", GuessIdiomActivity.class},
                {"jibua://app/pk", GoldPKUI.class},
                {"jibua://app/xwgame", XwUI.class}, {Host.backend.url() + "/page/a", AppWebActivity.class}};
        for (Object[] s : screens) {
            WebSchemeRedirect.Companion.redirect(home, (String) s[0], true, 0);
            // The link serves as the assertion message, so a failure names the route that went
            // wrong.
            assertEquals((String) s[0], ((Class<?>) s[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // The invite link opens the login dialog instead of a screen.
        WebSchemeRedirect.Companion.redirect(home, "jibua://app/invite", true, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ViewPager tabs = home.findViewById(R.id.viewpager);
        String[] tabLinks = {"jibua://app/index", "jibua://app/task", "jibua://app/game", "jibua://app/mine"};
        // Walks the tabs from last to first, so every redirect changes the current item and the
        // pager ends on 0. Each link also restarts HomeUI.
        for (int i = tabLinks.length - 1; i >= 0; i--) {
            WebSchemeRedirect.Companion.redirect(home, tabLinks[i], true, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, tabs.getCurrentItem());
            assertEquals(HomeUI.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // Unknown paths, a bare scheme, a foreign scheme, an empty string and null must start
        // nothing and leave the tab on 0.
        for (String link : new String[]{"jibua://app/nothing", "jibua://app", "market://details?id=x", "", null}) {
            WebSchemeRedirect.Companion.redirect(home, link, true, 0);
        }
        Host.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, tabs.getCurrentItem());
    }
}
