package com.obdeno.jibu;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.util.ClickFilter;
import com.obdeno.jibu.util.ShareHelper;
import com.obdeno.jibu.ui.activity.WelcomeUI;
import com.obdeno.jibu.util.AppConfig;
import com.today.step.lib.TodayStepService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** The phone and its user around the app: grants what the app asks, binds its services, runs its looper. */
public class Host {
    /**
     * Shared by every test in this JVM. It is started once and reused, so tests that change it
     * must put it back.
     */
    public static Backend backend;

    /** Starts the backend stand-in and points the app at it, as before the app's first request. */
    public static Backend prepare() {
        if (backend == null) backend = Backend.start();
        // on a phone each start is a new process: forget what this JVM kept from earlier runs of the app
        forget(EventBus.class, "defaultInstance", null);
        forget(ClickFilter.class, "lastId", 0);
        forget(ShareHelper.class, "wxApi", null);
        // Both the base and task addresses point at the backend before any request is made.
        AppConfig.INSTANCE.setBaseUrl(backend.url());
        AppConfig.ApiConfig.INSTANCE.setTaskUrl(backend.url());
        Application app = RuntimeEnvironment.getApplication();
        // this host has no native image libraries: Fresco's Java memory instead (images decode under GraphicsMode NATIVE)
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).experiment().setNativeCodeDisabled(true).build());
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        // The step service is created here and its binder registered, so the app's bindService
        // connects at once without another process.
        Intent step = new Intent(app, TodayStepService.class);
        TodayStepService service = Robolectric.buildService(TodayStepService.class, step).create().get();
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(step,
                new ComponentName(app, TodayStepService.class), service.onBind(step));
        return backend;
    }

    private static void forget(Class<?> owner, String field, Object value) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and lets network answers arrive) until the condition holds. */
    public static void idleUntil(BooleanSupplier done, long timeoutMs) {
        // The deadline is wall time, while looper time moves 50 ms per pass. The 20 ms sleep gives
        // network threads real time to answer.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending requests come back without waiting for a condition. */
    public static void settle() {
        // Runs about 1.5 s of wall time. The 5 s limit is never reached.
        long end = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > end, 5000);
    }

    /** Starts the activity the app asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> expected, long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            // Intents for other activities are consumed here, so a later follow will not see them.
            while (i != null && !expected.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(app).getNextStartedActivity();
            }
            next[0] = i;
            return i != null;
        }, timeoutMs);
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** The launcher's start: WelcomeUI, then whatever it opens, until HomeUI shows. */
    public static HomeUI launchToHome() {
        // prepare() comes first so each launch starts from the reset state.
        prepare();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeUI.class.getName());
        Robolectric.buildActivity(WelcomeUI.class, launcher).setup();
        return follow(HomeUI.class, 30000);
    }
}
