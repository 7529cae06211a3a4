// Stand-in for the Mapbox Maps SDK (not served): the content box of a style image.
package com.mapbox.maps;

public final class ImageContent {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public ImageContent(float left, float top, float right, float bottom) {
        this.left = left; this.top = top; this.right = right; this.bottom = bottom;
    }

    public float getLeft() { return left; }
    public float getTop() { return top; }
    public float getRight() { return right; }
    public float getBottom() { return bottom; }
}
