// Stand-in for the Mapbox Maps SDK (not served): a camera given by its location, altitude and the point it looks at.
package com.mapbox.maps;

import com.mapbox.geojson.Point;

public final class FreeCameraOptions {
    private Point location;
    private Double altitude;
    private Point lookAt;

    public Point getLocation() { return location; }
    public Double getAltitude() { return altitude; }
    public Point getLookAt() { return lookAt; }

    public void setLocation(Point location, double altitude) {
        this.location = location;
        this.altitude = altitude;
    }

    public void lookAtPoint(Point point) { this.lookAt = point; }
}
