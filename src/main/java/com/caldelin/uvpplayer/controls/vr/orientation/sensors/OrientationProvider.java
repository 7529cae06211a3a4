package com.caldelin.uvpplayer.controls.vr.orientation.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.caldelin.uvpplayer.controls.vr.orientation.util.Quaternion;
import com.caldelin.uvpplayer.controls.vr.orientation.util.RotationMatrix;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the device orientation from the sensors a subclass lists (as a quaternion and a rotation
 * matrix, both guarded by syncToken) while started.
 */
public abstract class OrientationProvider implements SensorEventListener {

    protected final Object syncToken = new Object();
    protected final List<Sensor> sensorList = new ArrayList<>();
    protected final Quaternion currentOrientationQuaternion = new Quaternion();
    protected final RotationMatrix currentOrientationRotationMatrix = new RotationMatrix();
    protected final SensorManager sensorManager;

    public OrientationProvider(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    /** Starts listening to the sensors (unavailable ones are skipped). */
    public void start() {
        for (Sensor sensor : sensorList) {
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    /** A copy of the current orientation. */
    public Quaternion getQuaternion() {
        synchronized (syncToken) {
            return currentOrientationQuaternion.clone();
        }
    }

    public RotationMatrix getRotationMatrix() {
        synchronized (syncToken) {
            return currentOrientationRotationMatrix;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // the orientation does not depend on the accuracy
    }
}
