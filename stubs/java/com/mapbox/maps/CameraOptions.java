// Stand-in for the Mapbox Maps SDK (not served): a camera position; any field may be left unset.
package com.mapbox.maps;

import com.mapbox.geojson.Point;

/**
 * Unlike the SDK's CameraOptions, this stub has no padding or anchor, so neither can be set or
 * carried through toBuilder.
 */
public final class CameraOptions {
    private final Point center;
    private final Double zoom;
    private final Double bearing;
    private final Double pitch;

    CameraOptions(Point center, Double zoom, Double bearing, Double pitch) {
        this.center = center;
        this.zoom = zoom;
        this.bearing = bearing;
        this.pitch = pitch;
    }

    public Point getCenter() { return center; }
    public Double getZoom() { return zoom; }
    public Double getBearing() { return bearing; }
    public Double getPitch() { return pitch; }

    public Builder toBuilder() { return new Builder().center(center).zoom(zoom).bearing(bearing).pitch(pitch); }

    public static final class Builder {
        private Point center;
        private Double zoom;
        private Double bearing;
        private Double pitch;

        public Builder center(Point center) { this.center = center; return this; }
        public Builder zoom(Double zoom) { this.zoom = zoom; return this; }
        public Builder bearing(Double bearing) { this.bearing = bearing; return this; }
        public Builder pitch(Double pitch) { this.pitch = pitch; return this; }
        public CameraOptions build() { return new CameraOptions(center, zoom, bearing, pitch); }
    }
}
