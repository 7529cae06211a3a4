/*
 * Turns touch drags, gyroscope orientation and D-pad presses into view moves for one 360 player by
 * calling UVPAPI vr360Move with the stored player id. The constructor attaches a GestureDetector
 * to the view when touch is supported, creates a CalibratedGyroscopeProvider when a gyroscope
 * exists, seeds the key angles from video metadata and starts the provider. The provider feeds
 * sensorMove, while drags reach gestureMove only when no provider exists. Key presses move
 * separate longitude and latitude fields rather than yaw and pitch.
 */
package com.caldelin.uvpplayer.controls.vr;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.galsavio.android.uvp.player.ui.VR360TextureView;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;
import com.caldelin.uvpplayer.controls.vr.orientation.sensors.CalibratedGyroscopeProvider;
import com.caldelin.uvpplayer.controls.vr.orientation.sensors.OrientationProvider;
import com.caldelin.uvpplayer.controls.vr.orientation.util.HardwareChecker;

public class InteractionHandler {

    /**
     * Scales scroll distances into angle steps, so a 30-pixel drag changes an angle by 3.
     */
    private static final float DRAG_FRICTION = 0.1f;
    /**
     * Read by CalibratedGyroscopeProvider, which keeps its previous yaw and pitch once the
     * computed pitch magnitude reaches this value.
     */
    public static final float PITCH_MAX = 50.0f;

    private static final String TAG = InteractionHandler.class.getSimpleName();

    private final String playerId;
    private final OrientationProvider orientationProvider;
    private GestureDetector gestureDetector;
    private float yaw;
    private float pitch;
    private final VR360TextureView vr360VideoPlayer;
    /**
     * Set by sensorMove when the pitch magnitude is at least 45, and cleared by every gestureMove.
     */
    private boolean maxPitch;
    /**
     * Moved only by D-pad keys and seeded once from metadata, independent of yaw and pitch.
     */
    private int longitude;
    private int latitude;
    /**
     * Read by CalibratedGyroscopeProvider: false swaps the quaternion's x and y before angles are
     * derived, true keeps them and negates the pitch instead.
     */
    private boolean swapCoordinatesFlag;

    public InteractionHandler(final Activity activity, final String playerId, VR360TextureView vr360VideoPlayer) {
        this.playerId = playerId;
        this.vr360VideoPlayer = vr360VideoPlayer;

        swapCoordinatesFlag = false;
        // If the device supports touch, enable touch interactions.
        if (UVPUtil.isTouchEnabled(activity) ) {
            GestureDetector.SimpleOnGestureListener gestureDetectorListener =
                    new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    return true; // Indicates that we care about future events like onScroll.
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2,
                        float distanceX, float distanceY) {
                    // With a gyroscope the sensors drive the view, so drags are ignored, but
                    // returning true still consumes the gesture.
                    if (!hasSensors()) {
                        gestureMove(distanceX, distanceY);
                    }
                    return true;
                }
            };

            gestureDetector = new GestureDetector(vr360VideoPlayer.getContext(), gestureDetectorListener);
            vr360VideoPlayer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }

        // Configure and enable the orientation input mode, if one is available.
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        HardwareChecker hardwareChecker = new HardwareChecker(sensorManager);
        if (hardwareChecker.IsGyroscopeAvailable()) {
            // The provider gets this handler so it can call sensorMove and read the swap flag;
            // metadata 700 and 701 supply its initial yaw and pitch.
            orientationProvider = new CalibratedGyroscopeProvider(sensorManager, this, (Integer) vr360VideoPlayer.getVideoData().getMetadata(700), (Integer) vr360VideoPlayer.getVideoData().getMetadata(701));
        } else {
            orientationProvider = null;
        }

        // Longitude, Latitude
        longitude = (int) vr360VideoPlayer.getVideoData().getMetadata(700);
        latitude = (int) vr360VideoPlayer.getVideoData().getMetadata(701);

        start();
    }

    public boolean isSwapCoordinates() {
        return swapCoordinatesFlag;
    }

    public void setSwapCoordinates(boolean swapCoordinatesFlag) {
        this.swapCoordinatesFlag = swapCoordinatesFlag;
    }

    /**
     * Returns a new two-element array, yaw first, so callers cannot alter the stored angles.
     */
    public float[] getOrientation() {
        return new float[] {
                yaw, pitch
        };
    }

    /**
     * Both start and stop only delegate, and do nothing when no gyroscope was found.
     */
    public void start() {
        if (orientationProvider != null) {
            orientationProvider.start();
        }
    }

    public void stop() {
        if (orientationProvider != null) {
            orientationProvider.stop();
        }
    }

    public boolean hasSensors() {
        return orientationProvider != null;
    }

    /**
     * Called from CalibratedGyroscopeProvider.onSensorChanged with heading and attitude in
     * degrees; the values replace yaw and pitch rather than adding to them.
     */
    public void sensorMove(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        try {
            adjustAudio(this.yaw);

            // Sensor moves pass yaw before pitch, with mode 2.
            UVPAPI.getInstance().vr360Move(playerId, 2, yaw, pitch);
            if (UVPAPI.getInstance().isDebugMode()) {
                Log.d(TAG, "sensorMove: (" + this.yaw + "," + this.pitch + ")");
            }

            //flag for pitch scroll
            maxPitch = Math.abs(this.pitch) >= 45;

        } catch (UVPAPIException e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    public boolean isMaxPitch() {
        return maxPitch;
    }

    public boolean isStartTracking() {
        // The cast holds because the final provider field is only ever a
        // CalibratedGyroscopeProvider or null.
        return orientationProvider != null && ((CalibratedGyroscopeProvider) orientationProvider).isStartTracking();
    }

    public void setStartTracking() {
        // Passing null makes enableTracking start tracking at once, skipping the magnetic-field
        // range check.
        if (orientationProvider != null) {
            ((CalibratedGyroscopeProvider) orientationProvider).enableTracking(null);
        }
    }

    public void gestureMove(float dx, float dy) {
        // Both angles at zero count as unset, so the first drag starts from the metadata angles; a
        // drag that lands exactly on 0,0 re-seeds them.
        if (yaw == 0 && pitch == 0) {
            //read very first time
            yaw = (int) vr360VideoPlayer.getVideoData().getMetadata(700);
            pitch = (int) vr360VideoPlayer.getVideoData().getMetadata(701);
        }

        // Horizontal distance moves pitch and vertical distance moves yaw: dx 20 and dy -10 add 2
        // to pitch and 1 to yaw.
        pitch += DRAG_FRICTION * dx;
        yaw += -DRAG_FRICTION * dy;
        try {
            adjustAudio(yaw);

            // Here pitch precedes yaw, with mode 1, the reverse of the order in sensorMove.
            UVPAPI.getInstance().vr360Move(playerId, 1, pitch, yaw);
            if (UVPAPI.getInstance().isDebugMode()) {
                Log.d(TAG, "gestureMove: (" + this.yaw + "," + this.pitch + ")");
            }

        } catch (UVPAPIException e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        // A drag always clears the pitch flag left by sensorMove.
        maxPitch = false;
    }

    /**
     * Writes the current volume back to left and right alike; a failure is logged here, so the
     * caller's move still runs.
     */
    private void adjustAudio(float yaw) {
        try {
            int volume = UVPAPI.getInstance().getVolume(playerId);
            UVPAPI.getInstance().setVolume(playerId, volume, volume);
        } catch (UVPAPIException e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (UVPAPI.getInstance().isDebugMode()) {
            Log.d(TAG, "Key Down Event: " + keyCode);
        }
        try {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Each step is clamped so that longitude does not pass ±90. For example,
                    // -88 becomes -90.
                    if (longitude > -90) {
                        longitude = Math.max(longitude - 5, -90);
                    }
                    UVPAPI.getInstance().vr360Move(playerId, 2, latitude, longitude);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (longitude < 90) {
                        longitude = Math.min(longitude + 5, 90);
                    }
                    UVPAPI.getInstance().vr360Move(playerId, 2, latitude, longitude);
                    break;
                // Latitude has no bound and changes by 5 on every left or right press.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    latitude -= 5;
                    UVPAPI.getInstance().vr360Move(playerId, 2, latitude, longitude);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    latitude += 5;
                    UVPAPI.getInstance().vr360Move(playerId, 2, latitude, longitude);
                    break;

                default:
                    break;
            }
        } catch (UVPAPIException e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        // Returns true for every key, including ignored ones and presses whose move threw.
        return true;
    }

}
