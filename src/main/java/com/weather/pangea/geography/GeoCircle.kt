/*
 * Represents a circle on the globe as an origin and a radius. Membership is tested by the distance
 * from the origin, while both the bounding box and the polygon form are built from destination
 * points projected from the origin along bearings.
 */
package com.weather.pangea.geography

const val DEFAULT_CIRCLE_POLYGON_STEPS = 90

private const val NORTH_ANGLE = 0.0
private const val EAST_ANGLE = 90.0
private const val SOUTH_ANGLE = 180.0
private const val WEST_ANGLE = 270.0

/**
 * A circle defined by a center [origin] and a [radius]
 */
data class GeoCircle(
        val origin: GeoPoint,
        val radius: Distance
) : Geometry {

    override val bounds by lazy { calculateCircleBounds() }

    override fun contains(geoPoint: GeoPoint): Boolean =
            distanceBetweenPoints(origin, geoPoint).meters <= radius.meters

    fun toGeoPolygon(): GeoPolygon = toGeoPolygon(DEFAULT_CIRCLE_POLYGON_STEPS)

    fun toGeoPolygon(steps: Int): GeoPolygon {
        require(steps >= 4) { "steps, $steps, must be at least 4" }
        // A negative step walks the bearings from north toward west; with steps = 4 they are 0,
        // -90, -180 and -270.
        val deltaBearing = -360.0 / steps
        val circlePoints = ArrayList<GeoPoint>(steps)
        for (i in 0 until steps) {
            circlePoints.add(origin.calculateDestination(i * deltaBearing, radius))
        }
        // Repeats the first vertex so the ring ends where it began, giving steps + 1 points.
        circlePoints.add(circlePoints[0])
        return geoPolygonOf(GeoLine(circlePoints))
    }

    private fun calculateCircleBounds(): GeoBounds {
        val north = origin.calculateDestination(NORTH_ANGLE, radius)
        val east = origin.calculateDestination(EAST_ANGLE, radius)
        val south = origin.calculateDestination(SOUTH_ANGLE, radius)
        val west = origin.calculateDestination(WEST_ANGLE, radius)
        return GeoBounds(west.longitude, south.latitude, east.longitude, north.latitude)
    }
}
