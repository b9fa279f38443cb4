// Stand-in for TodayStepCounter (com.today.step.lib), which no registry serves: counts today's steps from the step-counter sensor.
package com.today.step.lib;

import android.app.Application;
import android.content.Intent;

public final class TodayStepManager {
    public static void init(Application application) {
        application.startService(new Intent(application, TodayStepService.class));
    }
}
