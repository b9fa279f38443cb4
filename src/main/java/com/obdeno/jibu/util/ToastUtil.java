/*
 * Shows short toasts from any thread by posting to a main-looper handler; the resource overload
 * first resolves the string through the application instance.
 */
package com.obdeno.jibu.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obdeno.jibu.App;

public class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        handler.post(() -> Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show());
    }

    public static void show(int resId) {
        show(App.instance.getString(resId));
    }
}
