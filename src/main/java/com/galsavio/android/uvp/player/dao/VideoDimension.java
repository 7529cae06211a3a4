/*
 * Immutable pair of width and height, set once in the constructor and read through two getters.
 */
package com.galsavio.android.uvp.player.dao;

public class VideoDimension {

    private final int width;
    private final int height;

    public VideoDimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
