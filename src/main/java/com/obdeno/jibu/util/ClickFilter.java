/*
 * Debounces taps through static state shared by all callers.
 */
package com.obdeno.jibu.util;

import android.os.SystemClock;

public class ClickFilter {
    private static int lastId;
    private static long lastTime;

    public static boolean isFastClick(int id) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = id == lastId && now - lastTime < 500;
        lastId = id;
        // Updated even on a fast call: the same id at 0, 300 and 600 ms is filtered twice.
        lastTime = now;
        return fast;
    }
}
