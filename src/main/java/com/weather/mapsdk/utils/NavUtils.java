package com.weather.mapsdk.utils;

import android.graphics.PointF;

import com.mapbox.geojson.Point;
import com.weather.pangea.geography.GeoPoint;

/**
 * Handles screen coordinates to geographical coordinates conversion and calculates distance between points
 */

public final class NavUtils {
    // Earth radius in meters
    private final static float EARTH_RADIUS_METERS = (float) (6378137); // 6.378137 * 10^6

    private NavUtils(){}

    /**
     * Each corner is moved the full height and width away from the center. The box therefore spans
     * twice heightMiles north to south and twice widthMiles east to west.
     */
    public static WLatLngBounds getBoundingBox(final double centralPointLatitude, final double centralPointLongitude, final float heightMiles, final float widthMiles){
        // Distances are rounded to whole meters before any offset is applied, so 1 mile becomes
        // 1609 meters.
        final int widthMeters = UnitsConvertor.convertMilesToMeters(widthMiles);
        final int heightMeters = UnitsConvertor.convertMilesToMeters(heightMiles);

        final GeoPoint southWest = moveGeopointByMeters(centralPointLatitude, centralPointLongitude, -heightMeters, -widthMeters);
        final GeoPoint northEast = moveGeopointByMeters(centralPointLatitude, centralPointLongitude, heightMeters, widthMeters);

        // The bounds take the north-east corner first.
        return new WLatLngBounds(northEast, southWest);
    }

    public static WLatLngBounds getBoundingBox(final WLatLng centralPoint, final float heightMiles, final float widthMiles){
        return getBoundingBox(centralPoint.getLatitude(), centralPoint.getLongitude(), heightMiles, widthMiles);
    }

    /**
     * Calculates the destination point in the latittude and longitude based on movement on northMeter and eastMeter.
     * @param centerPoint from where the calculation is starting.
     * @param northMeters going north
     * @param eastMeters going east
     * @return the destination point.
     */
    public static WLatLng getDistancedGeoPointByMetersOffset(final GeoPoint centerPoint, final double northMeters, final double eastMeters){
        return getDistancedGeoPointByMetersOffset(centerPoint.getLatitude(),centerPoint.getLongitude(), northMeters, eastMeters);
    }

    public static WLatLng getDistancedGeoPointByMetersOffset(final WLatLng centerPoint, final double northMeters, final double eastMeters){
        return getDistancedGeoPointByMetersOffset(centerPoint.latitude, centerPoint.longitude, northMeters, eastMeters);
    }

    /**
     * Calculates the destination point in the latittude and longitude based on movement on northMeter and eastMeter.
     * @param centralPointLatitude center point latitude to calculate from
     * @param centralPointLongitude center point longitude to calculate from
     * @param northMeters going north
     * @param eastMeters going east
     * @return the destination point.
     */
    public static WLatLng getDistancedGeoPointByMetersOffset(final double centralPointLatitude, final double centralPointLongitude, final double northMeters, final double eastMeters){
        // This is a flat offset on a sphere with the equatorial radius. 1000 m north adds 1000 /
        // 6378137 rad ≈ 0.008983°. East meters are scaled by 1 / cos(latitude), a factor that
        // grows without bound near ±90°. The result is neither wrapped nor clamped, so a large
        // offset can give a latitude beyond ±90 or a longitude beyond ±180.
        final double dLatitude = northMeters / EARTH_RADIUS_METERS;
        final double dLongitude = eastMeters / (EARTH_RADIUS_METERS * Math.cos(Math.toRadians(centralPointLatitude)));

        final double northPointLatitude = centralPointLatitude + Math.toDegrees(dLatitude);
        final double northPointLongitude = centralPointLongitude + Math.toDegrees(dLongitude);

        return new WLatLng(northPointLatitude, northPointLongitude);
    }

    /**
     * Calculates the distance between two geopoints.
     * @param pointA first point
     * @param pointB second point
     * @return the distance in kilometers.
     */
    public static double kilometersBetweenLatLng(final GeoPoint pointA, final GeoPoint pointB) {
        return kilometersBetweenLatLng(pointA.getLatitude(), pointA.getLongitude(), pointB.getLatitude(), pointB.getLongitude());
    }

    /**
     * Calculates the distance between two latitude/longitute points.
     * @param pointA first point
     * @param pointB second point
     * @return the distance in kilometers.
     */
    public static double kilometersBetweenLatLng(final WLatLng pointA, final WLatLng pointB) {
        return kilometersBetweenLatLng(pointA.latitude, pointA.longitude, pointB.latitude, pointB.longitude);
    }

    /**
     * Calculates the distance between two latitude/longitude points.
     * @param latitudeA latitude point A
     * @param longitudeA longitude point A
     * @param latitudeB latitude point B
     * @param longitudeB longitude point B
     * @return the distance in kilometers.
     */
    public static double kilometersBetweenLatLng(final double latitudeA, final double longitudeA, final double latitudeB, final double longitudeB) {
        // Spherical law of cosines on a sphere of radius 6378.137 km, the same radius as
        // EARTH_RADIUS_METERS.
        double latitudeASin = Math.sin(Math.toRadians(latitudeA));
        double latitudeACos = Math.cos(Math.toRadians(latitudeA));
        double latitudeBSin = Math.sin(Math.toRadians(latitudeB)); //latitude Sin
        double latitudeBCos = Math.cos(Math.toRadians(latitudeB)); //latitude Cos
        double longitudeACos = Math.cos(Math.toRadians(longitudeB - longitudeA)); //Delta longi Cos

        // ACosTerm = latitudeA.Sin * latitudeB.Sin + latitudeA.Cos*latitudeB.Cos*Cos(longitudeB-longitudeA)
        double ACosTerm = latitudeASin * latitudeBSin + latitudeACos * latitudeBCos * longitudeACos;

        //distance =  6378.137 * Acos (ACos of ACosTerm).valeur must be less than 1.
        double distance = 6378.137 * Math.acos( Math.min(ACosTerm, 1) );

        // Math.min clamps a term that rounds slightly above 1, as it can for two equal points;
        // otherwise acos would return NaN. Any remaining NaN, from a term below -1 or from a NaN
        // input, is reported as 0 km.
        return Double.isNaN(distance) ? 0 : distance;
    }

    /**
     * Adding the distance in Meters on latitude and longitude.
     * @param latitude source latitude
     * @param longitude source longitude
     * @param heightMeters height added in meters
     * @param widthMeters width added in meters
     * @return the new geopoint with the added distance.
     */
    private static GeoPoint moveGeopointByMeters(final double latitude, final double longitude, final double heightMeters, final double widthMeters) {
        // Position, decimal degrees
        final double halfLatitudeInRadians = Math.toRadians(latitude);
        // Same flat approximation as getDistancedGeoPointByMetersOffset. Here the width moves the
        // longitude and the height moves the latitude.
        final double lonNew = longitude + Math.toDegrees(widthMeters / (EARTH_RADIUS_METERS * Math.cos(halfLatitudeInRadians)));
        final double latNew = latitude + Math.toDegrees(heightMeters / EARTH_RADIUS_METERS);

        // GeoPoint is built longitude first, here and in getDestination.
        return new GeoPoint(lonNew, latNew);
    }

    /**
     * Translate geographical location a distance from the current location and in a bearing.
     * @param location geographical point representation.
     * @param distance the distance in meters from the given location.
     * @param bearing the bearing of the destination point from the given point in degrees.
     * @return the geographical point after the given distance in bearing direction.
     */
    public static Point sphericalTravel(final Point location, final double distance, final double bearing) {
        // Great-circle destination. Distance divided by the radius gives the arc in radians, so 10
        // km is about 0.001568 rad. A bearing of 0 points north and 90 points east.
        double angularDistance = distance / EARTH_RADIUS_METERS;
        double trueCourse = Math.toRadians(bearing);

        double lat1 = Math.toRadians(location.latitude());
        double lon1 = Math.toRadians(location.longitude());

        double sinLat2 = Math.sin(lat1) * Math.cos(angularDistance) +
                        Math.cos(trueCourse) * (Math.sin(angularDistance) * Math.cos(lat1));
        double lat2 = Math.asin(sinLat2);

        double lon2 = lon1 + Math.atan2(
                Math.sin(angularDistance) * Math.cos(lat1) * Math.sin(trueCourse),
                Math.cos(angularDistance) - Math.sin(lat1) * sinLat2);

        // Longitude is not normalized and can leave ±180. Latitude stays within ±90 because it
        // comes from asin. Point.fromLngLat takes longitude first.
        return Point.fromLngLat(Math.toDegrees(lon2), Math.toDegrees(lat2));
    }

    /**
     * Return the destination geo-point after the provided distance from the first geo-point in the defined direction.
     * @param location geographical point representation.
     * @param distanceInMeters the distance in meters from the given location.
     * @param directionInDegrees the direction of the destination point from the source point in degrees.
     * @return the geographical point after the given distance in bearing direction.
     */
    public static GeoPoint getDestination(GeoPoint location, double directionInDegrees, double distanceInMeters) {
        // Direction comes before distance in this signature. The formula is the same as in
        // sphericalTravel.
        double phi1 = Math.toRadians(location.getLatitude());
        double lambda1 = Math.toRadians(location.getLongitude());
        double theta = Math.toRadians(directionInDegrees);
        double delta = distanceInMeters / EARTH_RADIUS_METERS;

        double phi2 = Math.asin(Math.sin(phi1) * Math.cos(delta) +
                Math.cos(phi1) * Math.sin(delta) * Math.cos(theta));
        double lambda2 = lambda1 + Math.atan2(Math.sin(theta) * Math.sin(delta) * Math.cos(phi1),
                Math.cos(delta) - Math.sin(phi1) * Math.sin(phi2));

        double lat = Math.toDegrees(phi2);
        double lng = Math.toDegrees(lambda2);

        // Unlike sphericalTravel, the result is passed through normalized().
        return new GeoPoint(lng, lat).normalized();
    }

    /**
     * Calculate distance between two points on the screen
     *
     * @param pointA First point
     * @param pointB Second point
     * @return distance in pixels between points
     */
    public static double distanceBetweenPoints(final PointF pointA, final PointF pointB) {
        // Screen distance in pixels. Math.hypot avoids overflow in the intermediate squares.
        return Math.hypot(pointA.x - pointB.x, pointA.y - pointB.y);
    }

    /**
     * Calculate distance between two points on the screen
     *
     * @param pointA First point
     * @param pointB Second point
     * @return distance in pixels between points
     */
    public static double distanceBetweenPoints(final com.weather.pangea.core.Point pointA, final com.weather.pangea.core.Point pointB) {
        return Math.hypot(pointA.getX() - pointB.getX(), pointA.getY() - pointB.getY());
    }
}
