package com.obdeno.jibu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity with optional extras and can finish the caller afterwards.
 */
public class IntentUtil {
    public static void startActivity(Context context, Class<?> cls, boolean finish, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) intent.putExtras(bundle);
        // A non-Activity context has no task to join, so Android requires FLAG_ACTIVITY_NEW_TASK;
        // finish applies only to an Activity.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (finish && context instanceof Activity) ((Activity) context).finish();
    }
}
