// Stand-in for the Mapbox Maps SDK (not served): a point on the screen, in pixels.
package com.mapbox.maps;

import java.util.Objects;

public final class ScreenCoordinate {
    private final double x;
    private final double y;

    public ScreenCoordinate(double x, double y) { this.x = x; this.y = y; }

    public double getX() { return x; }
    public double getY() { return y; }

    @Override public boolean equals(Object o) {
        if (!(o instanceof ScreenCoordinate)) return false;
        ScreenCoordinate that = (ScreenCoordinate) o;
        return x == that.x && y == that.y;
    }
    @Override public int hashCode() { return Objects.hash(x, y); }
    @Override public String toString() { return "[x: " + x + ", y: " + y + "]"; }
}
