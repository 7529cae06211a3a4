package com.weather.pangea.geography

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.convertToDegrees
import com.weather.pangea.core.convertToRadians
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** Mean radius of the earth, in meters. */
private const val EARTH_RADIUS_METERS = 6371008.8

private const val FULL_CIRCLE_DEGREES = 360.0
private const val HALF_CIRCLE_DEGREES = 180.0

/**
 * A point on the globe. Longitudes may lie outside -180 to 180 (for shapes that cross the
 * antimeridian); [normalizeLongitude] brings them back.
 */
data class GeoPoint(val longitude: Double, val latitude: Double) : Geometry {
    init {
        require(latitude in LATITUDE_RANGE) { "Invalid latitude, $latitude, value must be within [-90.0, 90.0]" }
        require(longitude in VALID_LONGITUDE_RANGE) { "Invalid longitude, $longitude, value must be finite" }
    }

    override val bounds: GeoBounds
        get() = GeoBounds(longitude, latitude, longitude, latitude)

    override fun contains(geoPoint: GeoPoint): Boolean = this == geoPoint

    /** The longitude brought into -180 (inclusive) to 180 (exclusive). */
    fun normalizeLongitude(): Double = normalizeLongitude(longitude)

    /** This point with its longitude brought into -180 (inclusive) to 180 (exclusive). */
    fun normalized(): GeoPoint = GeoPoint(normalizeLongitude(), latitude)

    /**
     * The point reached from here by going [distance] along a great circle that starts with
     * [bearing] degrees clockwise from north.
     */
    fun calculateDestination(bearing: Double, distance: Distance): GeoPoint {
        val angularDistance = distance.meters / EARTH_RADIUS_METERS
        val bearingRadians = convertToRadians(bearing)
        val latitudeRadians = convertToRadians(latitude)
        val longitudeRadians = convertToRadians(longitude)
        val destinationLatitude = asin(
            sin(latitudeRadians) * cos(angularDistance) +
                cos(latitudeRadians) * sin(angularDistance) * cos(bearingRadians)
        )
        val destinationLongitude = longitudeRadians + atan2(
            sin(bearingRadians) * sin(angularDistance) * cos(latitudeRadians),
            cos(angularDistance) - sin(latitudeRadians) * sin(destinationLatitude)
        )
        return GeoPoint(
            normalizeLongitude(convertToDegrees(destinationLongitude)),
            convertToDegrees(destinationLatitude).coerceIn(LATITUDE_RANGE.start, LATITUDE_RANGE.endInclusive)
        )
    }

    companion object {
        /** Latitudes a point may have. */
        @JvmField
        val LATITUDE_RANGE = DoubleRange(-90.0, 90.0)

        /** The normalized longitudes. */
        @JvmField
        val LONGITUDE_RANGE = DoubleRange(-HALF_CIRCLE_DEGREES, HALF_CIRCLE_DEGREES)

        /** Longitudes a point may have: any finite value. */
        @JvmField
        val VALID_LONGITUDE_RANGE = DoubleRange(-Double.MAX_VALUE, Double.MAX_VALUE)

        /** Brings [longitude] into -180 (inclusive) to 180 (exclusive); 190 gives -170. */
        @JvmStatic
        fun normalizeLongitude(longitude: Double): Double {
            val wrapped = (longitude + HALF_CIRCLE_DEGREES) % FULL_CIRCLE_DEGREES
            return (if (wrapped < 0) wrapped + FULL_CIRCLE_DEGREES else wrapped) - HALF_CIRCLE_DEGREES
        }
    }
}

/** The great circle distance between [first] and [second]. */
fun distanceBetweenPoints(first: GeoPoint, second: GeoPoint): Distance {
    val firstLatitude = convertToRadians(first.latitude)
    val secondLatitude = convertToRadians(second.latitude)
    val latitudeDelta = secondLatitude - firstLatitude
    val longitudeDelta = convertToRadians(second.longitude - first.longitude)
    val haversine = sin(latitudeDelta / 2) * sin(latitudeDelta / 2) +
        cos(firstLatitude) * cos(secondLatitude) * sin(longitudeDelta / 2) * sin(longitudeDelta / 2)
    val angle = 2 * atan2(sqrt(haversine), sqrt(1 - haversine))
    return Distance(EARTH_RADIUS_METERS * angle)
}
