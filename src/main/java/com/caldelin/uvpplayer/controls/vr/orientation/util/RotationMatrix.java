package com.caldelin.uvpplayer.controls.vr.orientation.util;

/**
 * A 4x4 rotation matrix in the row-major float[16] form SensorManager fills; the identity when created.
 */
public class RotationMatrix {

    public final float[] matrix = new float[]{
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};
}
