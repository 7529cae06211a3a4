// Stand-in for the Mapbox Maps SDK (not served): the limits the camera is held to.
package com.mapbox.maps;

public final class CameraBounds {
    private final CoordinateBounds bounds;
    private final double minZoom;
    private final double maxZoom;
    private final double minPitch;
    private final double maxPitch;

    public CameraBounds(CoordinateBounds bounds, double minZoom, double maxZoom, double minPitch, double maxPitch) {
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.minPitch = minPitch;
        this.maxPitch = maxPitch;
    }

    public CoordinateBounds getBounds() { return bounds; }
    public double getMinZoom() { return minZoom; }
    public double getMaxZoom() { return maxZoom; }
    public double getMinPitch() { return minPitch; }
    public double getMaxPitch() { return maxPitch; }
}
