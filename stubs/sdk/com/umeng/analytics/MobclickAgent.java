// Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no registry serves: keeps the events in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class MobclickAgent {
    public static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String value) {
        events.add(eventId + ":" + value);
    }

    /**
     * Empty in this stub, while Umeng uses onResume and onPause to track sessions.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
