/*
 * Holds an immutable latitude and longitude pair in degrees; equality and the hash code both
 * depend on the two coordinates, so equal points always hash alike.
 */
package com.weather.mapsdk.utils;

import androidx.annotation.NonNull;

/**
 * A geographical point, latitude first, in degrees.
 */
public final class WLatLng {
    public final double latitude;
    public final double longitude;

    public WLatLng(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WLatLng)) return false;
        final WLatLng that = (WLatLng) other;
        // Double.compare is used rather than ==, so NaN equals NaN and 0.0 differs from -0.0,
        // which matches how Double.hashCode treats those values.
        return Double.compare(latitude, that.latitude) == 0 && Double.compare(longitude, that.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @NonNull
    @Override
    public String toString() {
        return "WLatLng(latitude=" + latitude + ", longitude=" + longitude + ")";
    }
}
