// Stand-in for TodayStepCounter (com.today.step.lib), which no registry serves: counts today's steps from the step-counter sensor.
package com.today.step.lib;

import android.os.Binder;
import android.os.IBinder;

public interface ISportStepInterface {
    int getCurrentTimeSportStep();

    abstract class Stub extends Binder implements ISportStepInterface {
        public static ISportStepInterface asInterface(IBinder binder) {
            // A plain cast, so only a binder from this process works; an AIDL stub would give a
            // proxy for a remote one.
            return (ISportStepInterface) binder;
        }
    }
}
