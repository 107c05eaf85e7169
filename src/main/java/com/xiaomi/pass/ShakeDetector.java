/*
 * Accelerometer listener that detects shakes and notifies a shake activity. It accepts at most one
 * reading per 30 ms and compares each reading's three axes with the previous accepted reading. It
 * calls onShake when the scaled rate of change exceeds SHAKE_THRESHOLD. The activity is held
 * weakly, and once it has been collected, shakes are ignored.
 */
package com.xiaomi.pass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.lang.ref.WeakReference;

class ShakeDetector implements SensorEventListener {
    public static final int SHAKE_THRESHOLD = 7000;
    /**
     * A weak reference, so the sensor listener does not keep the activity alive.
     */
    private WeakReference<PassShakeActivity> activityRef;
    /**
     * Time of the last accepted reading, shake or not. It starts at 0, so the first accelerometer
     * event is accepted.
     */
    private long lastShakeTime;
    private double lastX;
    private double lastY;
    private double lastZ;

    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public ShakeDetector(PassShakeActivity passShakeActivity) {
        this.activityRef = new WeakReference<>(passShakeActivity);
    }

    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long currentTimeMillis = System.currentTimeMillis();
            // Events within 30 ms of the last accepted one are dropped without touching the stored
            // axes. This also keeps elapsed above 30, so the division below never divides by zero.
            if (currentTimeMillis - this.lastShakeTime > 30) {
                long elapsed = currentTimeMillis - this.lastShakeTime;
                this.lastShakeTime = currentTimeMillis;
                double x = (double) sensorEvent.values[0];
                double y = (double) sensorEvent.values[1];
                double z = (double) sensorEvent.values[2];
                // Speed is the summed axis change per ms times 10000. A change of 25 over 31 ms
                // gives about 8065, which is above SHAKE_THRESHOLD (7000).
                if (((((Math.abs(x - this.lastX) + Math.abs(y - this.lastY)) + Math.abs(z - this.lastZ)) / ((double) elapsed)) * 10000.0d) > SHAKE_THRESHOLD) {
                    PassShakeActivity passShakeActivity = this.activityRef.get();
                    if (passShakeActivity != null) {
                        passShakeActivity.onShake();
                    }
                }
                // Axes are stored on every accepted reading, shake or not, so each comparison is
                // against the previous accepted reading.
                this.lastX = x;
                this.lastY = y;
                this.lastZ = z;
            }
        }
    }
}
