// Stand-in for the Mapbox Maps SDK (not served): a coordinate under a screen pixel.
package com.mapbox.maps;

import com.mapbox.geojson.Point;

public final class CoordinateInfo {
    private final Point coordinate;
    private final boolean isOnSurface;

    public CoordinateInfo(Point coordinate, boolean isOnSurface) { this.coordinate = coordinate; this.isOnSurface = isOnSurface; }

    public Point getCoordinate() { return coordinate; }
    public boolean isOnSurface() { return isOnSurface; }
}
