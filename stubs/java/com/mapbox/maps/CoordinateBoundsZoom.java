// Stand-in for the Mapbox Maps SDK (not served): bounds with the zoom that fits them.
package com.mapbox.maps;

public final class CoordinateBoundsZoom {
    private final CoordinateBounds bounds;
    private final double zoom;

    public CoordinateBoundsZoom(CoordinateBounds bounds, double zoom) { this.bounds = bounds; this.zoom = zoom; }

    public CoordinateBounds getBounds() { return bounds; }
    public double getZoom() { return zoom; }
}
