package com.caldelin.uvpplayer.controls.vr.orientation.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.caldelin.uvpplayer.controls.vr.InteractionHandler;
import com.caldelin.uvpplayer.controls.vr.orientation.util.Quaternion;

/**
 * Provides head tracker sensor orientation tracking in Euler angles representation.
 */
public class CalibratedGyroscopeProvider extends OrientationProvider {

    private static final String TAG = CalibratedGyroscopeProvider.class.getName();

    private final InteractionHandler interactionHandler;
    private final int initialYaw;
    private final int initialPitch;

    // Tracking is enabled once values[1] of a magnetic field reading lies between these bounds.
    private static final float TRACKING_ENABLE_LOW_BOUND = -55.0f; //must be neg
    private static final float TRACKING_ENABLE_HIGH_BOUND = -45.0f;     //must be neg


    /**
     * A small value to avoid having singular matrices during computations.
     */
    private static final double EPSILON = 0.1f;
    /**
     * |test| near 0.5 marks a pole where the general heading formula breaks down.
     */
    private static final double SINGULARITY_POINT = 0.499;

    /**
     * The incremental rotation computed from the latest gyroscope reading.
     */
    private final Quaternion deltaQuaternion = new Quaternion();

    private long timestamp;

    private double prevYaw;
    private double prevPitch;

    /**
     * Stays false until a magnetic reading falls in the bound range or enableTracking(null) is
     * called. Nothing in this class clears it.
     */
    private boolean startTracking = false;

    public CalibratedGyroscopeProvider(SensorManager sensorManager, InteractionHandler interactionHandler, int initialYaw, int initialPitch) {
        super(sensorManager);
        this.interactionHandler = interactionHandler;
        this.initialYaw = initialYaw;
        this.initialPitch = initialPitch;

        sensorList.add(sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE));
        sensorList.add(sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
    }

    public boolean isStartTracking() {
        return startTracking;
    }

    /**
     * A null array forces tracking on. Otherwise values[1] must lie strictly between -55 and -45.
     */
    public void enableTracking(float[] values) {
        if (values == null) {
            startTracking = true;
            return;
        }
        float pitch = values[1];
        if (pitch < TRACKING_ENABLE_HIGH_BOUND && pitch > TRACKING_ENABLE_LOW_BOUND) {
            startTracking = true;
        }
    }

    /**
     * See Android gyro API. This method:
     * <p>
     * <ul> <li>Calculates an orientation change quaternion using the gyroscopes.
     * </p> </li>
     * </ul>
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();

        // Magnetic readings only gate tracking and never feed the orientation.
        if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            enableTracking(event.values);
            return;
        }

        // Skipped events leave timestamp at 0, so the first gyro event after enabling only seeds
        // it. No time from the wait gets integrated.
        if (startTracking == false || type != Sensor.TYPE_GYROSCOPE) {
            return;
        }

        if (timestamp != 0) {
            // Converts nanoseconds to seconds. For example, 5,000,000 ns gives 0.005 s.
            final float dT = (event.timestamp - timestamp) * 1.f / 1000000000.0f;
            final float wX = event.values[0];
            final float wY = event.values[1];
            final float wZ = event.values[2];

            double angularSpeed = Math.sqrt(wX * wX + wY * wY + wZ * wZ);
            float normalizedWX = wX;
            float normalizedWY = wY;
            float normalizedWZ = wZ;
            // Below EPSILON the axis stays unnormalized. The angle is then tiny, so the delta
            // stays near identity.
            if (angularSpeed > EPSILON) {
                normalizedWX = (float) (wX / angularSpeed);
                normalizedWY = (float) (wY / angularSpeed);
                normalizedWZ = (float) (wZ / angularSpeed);
            }

            // The sensor itself measures rate, in radians, of change along the axis, i.e. the angle. To
            // obtain the angle, we would integrate this over time. As dT decreases, the angle will shrink,
            // according to time * rate. This is represented here by 'angle'.
            final double angle = angularSpeed * dT;

            double sinTheta = Math.sin(angle / 2.0);
            double cosTheta = Math.cos(angle / 2.0);

            deltaQuaternion.setX((float) (normalizedWX * sinTheta));
            deltaQuaternion.setY((float) (normalizedWY * sinTheta));
            deltaQuaternion.setZ((float) (normalizedWZ * sinTheta));

            deltaQuaternion.setW((float) -cosTheta);

            synchronized (syncToken) {
                deltaQuaternion.multiplyByQuat(currentOrientationQuaternion, currentOrientationQuaternion);
            }

            // Apply the quaternion conjugate to get the offset relative to the origin.
            Quaternion conjugateQuaternion = currentOrientationQuaternion.clone();
            // Negating only w gives the same rotation as the conjugate, because q and -q describe
            // one rotation.
            conjugateQuaternion.w(-conjugateQuaternion.w());
            synchronized (syncToken) {
                SensorManager.getRotationMatrixFromVector(currentOrientationRotationMatrix.matrix, conjugateQuaternion.ToArray());
            }

            if (interactionHandler != null) {
                Quaternion quaternion = getQuaternion();
                float x = quaternion.getX();
                float y = quaternion.getY();
                float z = quaternion.getZ();
                float w = quaternion.getW();

                double heading;
                double attitude;

                float swappingDirection = 1;
                // With swapping off, x and y are exchanged. With swapping on, they are kept and
                // the pitch sign is flipped.
                if (interactionHandler.isSwapCoordinates()) {
                    swappingDirection = -1;
                } else {
                    float temp = x;
                    x = y;
                    y = temp;
                }

                // If rounding pushes the argument past ±1, asin gives NaN. The PITCH_MAX check is
                // then false and the previous angles are reused.
                attitude = -Math.asin(x * 2.0f * z + 2.0f * y * w);

                // The heading is determined based on the singularity test.
                double test = y * x + z * w;

                // Singularity at north pole
                if (test > SINGULARITY_POINT) {
                    heading = Math.atan2(y, w) * 2.0;
                } else if (test < -SINGULARITY_POINT) { // singularity at south pole
                    heading = Math.atan2(y, w) * -2.0;
                } else { //no singularity
                    heading = Math.atan2(x * 2.0f * w - 2.0f * y * z, 1.0 - 2.0 * (x * x) - 2.0 * (z * z));
                }

                double headingDeg = Math.toDegrees(heading);
                attitude = Math.toDegrees(attitude) * swappingDirection;

                // Keep the last angles once the pitch reaches PITCH_MAX.
                if (Math.abs(attitude) < InteractionHandler.PITCH_MAX) {
                    prevYaw = headingDeg;
                    prevPitch = attitude;
                } else {
                    headingDeg = prevYaw;
                    attitude = prevPitch;
                }

                interactionHandler.sensorMove((float) headingDeg, (float) attitude);
            }
        }
        // Updated for every gyro event once tracking is on, so dT always spans consecutive
        // processed events.
        timestamp = event.timestamp;
    }
}
