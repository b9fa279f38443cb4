/*
 * Drives a Robolectric launch from the launcher intent of WelcomeUI through to HomeUI and writes a
 * PNG of each screen's decor view. Host.prepare runs before any activity is built, and Host.settle
 * runs before the home capture so pending work can finish first.
 */
package com.obdeno.jibu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.ui.activity.WelcomeUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the backend stand-in on 127.0.0.1, then the launcher's WelcomeUI, run until HomeUI shows;
 * a screenshot of each screen passed goes to target/screens/. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.prepare();
        // The intent matches what a home screen launcher sends, so WelcomeUI is started the way a
        // real cold start would start it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeUI.class.getName());
        shot(Robolectric.buildActivity(WelcomeUI.class, launcher).setup().get(), "1-WelcomeUI");
        // HomeUI is reached from WelcomeUI without any click here; the test waits on it through
        // Host.follow.
        HomeUI home = Host.follow(HomeUI.class, 30000);
        Host.settle();
        shot(home, "2-HomeUI");
        System.out.println("Screens written to " + new File("target/screens").getAbsolutePath());
    }

    static void shot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Size comes from the qualifiers: 360dp by 640dp at xhdpi (2x) gives a bitmap of about 720
        // by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs does nothing when the folder exists, and each run overwrites files of the same
        // name.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality value 100 has no effect on lossless PNG output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
