/*
 * Sensor listener that sends the owner's shake callback to the page while a callback name is set.
 */
package com.xiaomi.pass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.text.TextUtils;

class ShakeSensorListener implements SensorEventListener {
    final WebJsBridge owner;

    ShakeSensorListener(WebJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!TextUtils.isEmpty(owner.rockEventCallback)) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Any axis above 10 in magnitude fires, and so does every later event that is also
            // above it. Example: values (0, 0, 12.5) fire, while (9.8, 0, 0) do not.
            if (Math.abs(x) > 10.0F || Math.abs(y) > 10.0F || Math.abs(z) > 10.0F)
                owner.sendCallback(owner.rockEventCallback, "");
        }
    }
}
