/*
 * Groups one or more points into one geometry; a point is contained when it matches a member
 * point.
 */
package com.weather.pangea.geography

data class MultiGeoPoint(val points: List<GeoPoint>) : Geometry {
    init {
        require(points.isNotEmpty()) { "points must contain at least one point" }
    }

    override fun contains(geoPoint: GeoPoint) = points.any { it.contains(geoPoint) }

    override val bounds: GeoBounds by lazy {
            // Bounds cover all member points.
            geoBoundsFromPoints(points, false)
    }
}
