/*
 * Groups one or more circles into one geometry, where a point is inside if any circle contains it
 * and bounds span every circle's bounds.
 */
package com.weather.pangea.geography

/**
 * A list of circles.
 */
data class MultiGeoCircle(val circles: List<GeoCircle>) : Geometry {
    init {
        require(circles.isNotEmpty()) { "circles must contain at least one circle"}
    }

    override fun contains(geoPoint: GeoPoint): Boolean {
        return circles.any { it.contains(geoPoint) }
    }

    override val bounds: GeoBounds by lazy {
        val points = mutableListOf<GeoPoint>()
        circles.forEach { circle ->
            val circleBounds = circle.bounds
            points.addAll(listOf(circleBounds.northEast, circleBounds.southWest))
        }
        geoBoundsFromPoints(points, false)
    }

    @JvmOverloads
    fun toMultiGeoPolygon(steps: Int = 90): MultiGeoPolygon {
        // Each circle becomes a polygon with the same step count, 90 unless given.
        require(steps >= 4) { "steps, $steps, must be at least 4"}
        return MultiGeoPolygon(circles.map { it.toGeoPolygon(steps) })
    }
}
