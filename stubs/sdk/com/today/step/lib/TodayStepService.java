// Stand-in for TodayStepCounter (com.today.step.lib), which no registry serves: counts today's steps from the step-counter sensor.
// Today's steps are the counter's value minus the value of the day's first reading, kept with the date.
package com.today.step.lib;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TodayStepService extends Service implements SensorEventListener {
    private int steps;
    /**
     * Works only in the same process: the stub's asInterface just casts this binder, where an AIDL
     * stub gives a remote caller a proxy.
     */
    private final IBinder binder = new ISportStepInterface.Stub() {
        @Override
        public int getCurrentTimeSportStep() {
            return steps;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // Without a step-counter sensor, steps stay 0; the library falls back to counting with the
        // accelerometer.
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int value = (int) event.values[0];
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharedPreferences prefs = getSharedPreferences("today_step", MODE_PRIVATE);
        int base = prefs.getInt("base", 0);
        if (!today.equals(prefs.getString("date", null)) || value < base) {
            base = value;
            prefs.edit().putString("date", today).putInt("base", base).apply();
        }
        steps = value - base;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
