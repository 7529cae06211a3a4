/*
 * Describes a latitude and longitude box by its north-east and south-west corners, made directly,
 * from two GeoPoints, or by growing a Builder around points. getCenter and contains treat a box
 * whose west longitude exceeds its east as one crossing the antimeridian, while equality and
 * hashing follow the two corners.
 */
package com.weather.mapsdk.utils;

import androidx.annotation.NonNull;

import com.weather.pangea.geography.GeoPoint;

/**
 * A latitude/longitude box given by its north-east and south-west corners.
 */
public final class WLatLngBounds {
    public final WLatLng northeast;
    public final WLatLng southwest;

    public WLatLngBounds(final WLatLng northeast, final WLatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    /**
     * Reads each GeoPoint's coordinates by name, so its longitude-first order does not carry into
     * the latitude-first WLatLng.
     */
    public WLatLngBounds(final GeoPoint northeast, final GeoPoint southwest) {
        this(new WLatLng(northeast.getLatitude(), northeast.getLongitude()),
                new WLatLng(southwest.getLatitude(), southwest.getLongitude()));
    }

    public WLatLng getNortheast() {
        return northeast;
    }

    public WLatLng getSouthwest() {
        return southwest;
    }

    /**
     * Middle of the box. A box crossing the antimeridian (west greater than east) has its middle
     * on the far side, e.g. west 170 and east -170 give 180.
     */
    public WLatLng getCenter() {
        final double latitude = (northeast.latitude + southwest.latitude) / 2;
        double east = northeast.longitude;
        // Moving east up by 360 makes the span run eastward from west, so the plain average also
        // works across the antimeridian.
        if (southwest.longitude > east) east += 360;
        double longitude = (southwest.longitude + east) / 2;
        // For west 170 and east -150, east becomes 210 and the average 190, which is shifted back
        // to -170.
        if (longitude > 180) longitude -= 360;
        return new WLatLng(latitude, longitude);
    }

    /**
     * Edges count as inside.
     */
    public boolean contains(final WLatLng point) {
        final boolean inLatitude = point.latitude >= southwest.latitude && point.latitude <= northeast.latitude;
        // A box crossing the antimeridian (west greater than east) accepts longitudes east of west
        // or west of east; west 170 and east -170 contain 175 and -175 but not 0.
        final boolean inLongitude = southwest.longitude <= northeast.longitude
                ? point.longitude >= southwest.longitude && point.longitude <= northeast.longitude
                : point.longitude >= southwest.longitude || point.longitude <= northeast.longitude;
        return inLatitude && inLongitude;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WLatLngBounds)) return false;
        final WLatLngBounds that = (WLatLngBounds) other;
        return northeast.equals(that.northeast) && southwest.equals(that.southwest);
    }

    @Override
    public int hashCode() {
        return 31 * northeast.hashCode() + southwest.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "WLatLngBounds(northeast=" + northeast + ", southwest=" + southwest + ")";
    }

    /**
     * Grows a box around every included point.
     */
    public static final class Builder {
        /**
         * The opposite infinities let the first included point set every edge; building with no
         * point included keeps these infinities.
         */
        private double north = Double.NEGATIVE_INFINITY;
        private double south = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;

        public Builder include(final WLatLng point) {
            north = Math.max(north, point.latitude);
            south = Math.min(south, point.latitude);
            // Plain max and min are used, so points at 170 and -170 give a box from -170 to 170
            // across most of the globe, not a narrow one across the antimeridian.
            east = Math.max(east, point.longitude);
            west = Math.min(west, point.longitude);
            return this;
        }

        /**
         * A NaN coordinate in any included point makes the matching edges NaN.
         */
        public WLatLngBounds build() {
            return new WLatLngBounds(new WLatLng(north, east), new WLatLng(south, west));
        }
    }
}
