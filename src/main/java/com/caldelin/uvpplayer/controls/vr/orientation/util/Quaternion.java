package com.caldelin.uvpplayer.controls.vr.orientation.util;

/**
 * A rotation quaternion (x, y, z, w), the identity when created.
 */
public class Quaternion implements Cloneable {

    private float x;
    private float y;
    private float z;
    private float w = 1f;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public float getW() {
        return w;
    }

    public void setW(float w) {
        this.w = w;
    }

    public float w() {
        return w;
    }

    public void w(float w) {
        this.w = w;
    }

    /** output = this * input (input and output may be the same quaternion). */
    public void multiplyByQuat(Quaternion input, Quaternion output) {
        float nx = w * input.x + x * input.w + y * input.z - z * input.y;
        float ny = w * input.y + y * input.w + z * input.x - x * input.z;
        float nz = w * input.z + z * input.w + x * input.y - y * input.x;
        float nw = w * input.w - x * input.x - y * input.y - z * input.z;
        output.x = nx;
        output.y = ny;
        output.z = nz;
        output.w = nw;
    }

    public void set(Quaternion other) {
        x = other.x;
        y = other.y;
        z = other.z;
        w = other.w;
    }

    /** The rotation vector form {x, y, z, w} that SensorManager.getRotationMatrixFromVector takes. */
    public float[] ToArray() {
        return new float[]{x, y, z, w};
    }

    @Override
    public Quaternion clone() {
        Quaternion copy = new Quaternion();
        copy.set(this);
        return copy;
    }
}
