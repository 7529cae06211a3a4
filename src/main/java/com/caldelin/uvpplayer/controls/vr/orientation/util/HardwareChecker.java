/*
 * Checks whether the device reports a gyroscope before gyroscope-based orientation is used.
 */
package com.caldelin.uvpplayer.controls.vr.orientation.util;

import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Tells which motion sensors the device has.
 */
public class HardwareChecker {

    private final SensorManager sensorManager;

    public HardwareChecker(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    public boolean IsGyroscopeAvailable() {
        // A null SensorManager counts as having no gyroscope rather than throwing.
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }
}
