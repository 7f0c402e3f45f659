/*
 * Turns accelerometer readings into shake callbacks: start registers for sensor events, and each
 * reading's gravity-corrected force is compared with a threshold. stop unregisters, and subclasses
 * supply onShake.
 */
package com.norrotra.aijiatianluo.ui.door.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：加速度超过阈值时回调 onShake，两次回调至少间隔 SHAKE_INTERVAL 毫秒
 */
public abstract class ShakeListener implements SensorEventListener {
    // 去掉重力后的加速度（m/s²）超过它才算摇了一下
    private static final float SHAKE_THRESHOLD = 12f;
    private static final long SHAKE_INTERVAL = 1000;

    // DoorActivity makes its listener before onCreate, when the activity has no system services yet
    private final Context context;
    private SensorManager sensorManager;
    private long lastShake;

    public ShakeListener(Context context) {
        this.context = context;
    }

    public abstract void onShake();

    public void start() {
        // Uses the application context, so the service is looked up when start runs, not in the
        // constructor.
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) return;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        // Does nothing if start never ran or found no sensor service.
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Magnitude minus gravity, e.g. readings (20, 10, 9.8) give about 24.4 - 9.8 = 14.6, above
        // 12, while a phone lying still gives about 0.
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // lastShake starts at 0, so the first strong reading fires; later ones need more than 1000
        // ms since the last fire.
        if (force > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL) {
            lastShake = now;
            onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
