// Stand-in for the Mapbox Maps SDK (not served): a geographic rectangle.
package com.mapbox.maps;

import com.mapbox.geojson.Point;
import java.util.Objects;

/**
 * The SDK's CoordinateBounds also answers containment and center queries; this stub has no such
 * methods.
 */
public final class CoordinateBounds {
    private final Point southwest;
    private final Point northeast;
    private final boolean infiniteBounds;

    public CoordinateBounds(Point southwest, Point northeast) { this(southwest, northeast, false); }

    public CoordinateBounds(Point southwest, Point northeast, boolean infiniteBounds) {
        this.southwest = southwest;
        this.northeast = northeast;
        this.infiniteBounds = infiniteBounds;
    }

    public Point getSouthwest() { return southwest; }
    public Point getNortheast() { return northeast; }
    public boolean getInfiniteBounds() { return infiniteBounds; }

    public double west() { return southwest.longitude(); }
    public double east() { return northeast.longitude(); }
    public double south() { return southwest.latitude(); }
    public double north() { return northeast.latitude(); }

    @Override public boolean equals(Object o) {
        if (!(o instanceof CoordinateBounds)) return false;
        CoordinateBounds that = (CoordinateBounds) o;
        return infiniteBounds == that.infiniteBounds && Objects.equals(southwest, that.southwest) && Objects.equals(northeast, that.northeast);
    }
    @Override public int hashCode() { return Objects.hash(southwest, northeast, infiniteBounds); }
}
