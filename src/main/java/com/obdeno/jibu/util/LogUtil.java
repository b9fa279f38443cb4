package com.obdeno.jibu.util;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log under one tag; log and debug write at debug level, the same
 * as d.
 */
public class LogUtil {
    private static final String TAG = "jibu";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
