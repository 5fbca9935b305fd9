/*
 * Dims and fullscreens an activity's window while the proximity sensor reports something near, and
 * restores the window otherwise. startSensor creates one shared instance for the given activity
 * and registers it as the sensor listener, and each reading then edits that activity's window in
 * onSensorChanged. stopSensor unregisters the listener and drops the instance, so the next
 * startSensor binds to a new activity.
 */
package com.solnonia.pt.voip.manager;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Window;
import android.view.WindowManager;

import com.solnonia.pt.voip.utility.Lvoip;

public class FaceCloseSensor implements SensorEventListener {

    private Sensor proximitySensor;
    private SensorManager sensorManager;

    private Activity mactivity;

    /**
     * Shared instance, null whenever no sensor session is active; it keeps the activity it was
     * built with until stopSensor clears it.
     */
    private static FaceCloseSensor faceCloseSensor = null;

    FaceCloseSensor(Activity activity) {
        try {
            mactivity = activity;
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }

    private void start() {
        try {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }

    /**
     * A repeat call before stopSensor reuses the existing instance, so a different activity passed
     * here is ignored and start registers the same listener again.
     */
    public static void startSensor(Activity activity) {
        try {
            if (faceCloseSensor == null) {
                faceCloseSensor = new FaceCloseSensor(activity);
            }
            faceCloseSensor.start();
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }

    private void stop() {
        try {
            sensorManager.unregisterListener(this);
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }

    /**
     * stop catches its own exceptions, so the instance is cleared even when unregistering fails
     * and the next startSensor builds a fresh one.
     */
    public static void stopSensor() {
        try {
            if (faceCloseSensor != null) {
                faceCloseSensor.stop();
            }
            faceCloseSensor = null;
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        try {
            if (Lvoip.IS_DEBUG) {
                Lvoip.d("FaceCloseSensor onAccuracyChanged");
            }
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // For proximity sensors, values[0] is the distance in centimetres.
            float distance = event.values[0];
            Lvoip.d("distance=" + distance);

            final Window window = mactivity.getWindow();
            // For example, with a maximum range of 5, a reading of 0 takes the near branch and a
            // reading of 5 takes the far one; with a maximum range of 8, a reading of 3 counts as
            // near.
            WindowManager.LayoutParams params = window.getAttributes();
            // Readings below 5 and below the sensor's maximum range count as "near"; many sensors
            // report only 0 or their maximum range, so this acts as a two-state switch.
            if (distance < 5 && distance < event.sensor.getMaximumRange()) {
                // Face is close: go fullscreen and dim the screen
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Cleared so that it cannot override the fullscreen flag just added.
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                params.screenBrightness = 0;
                window.setAttributes(params);
            } else {
                // -1 removes the window's brightness override, so the system brightness applies
                // again.
                params.screenBrightness = -1;

                window.setAttributes(params);
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            Lvoip.e(e);
        }
    }

}
