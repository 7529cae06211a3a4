/*
 * Groups one or more polygons into one geometry that contains a point when any polygon does, with
 * antimeridian adjustment applied per polygon.
 */
package com.weather.pangea.geography

data class MultiGeoPolygon(val polygons: List<GeoPolygon>) : Geometry {
    init {
        require(polygons.isNotEmpty()) { "Polygons must contain at least one polygon" }
    }

    override fun contains(geoPoint: GeoPoint) = polygons.any { it.contains(geoPoint) }

    override val bounds: GeoBounds by lazy {
            // Only each polygon's first line feeds the bounds; its other lines are ignored.
            geoBoundsFromPoints(polygons.map {it.lines.first() }.flatMap {it.points}, false)
    }

    fun adjustedForAntimeridian(): MultiGeoPolygon = MultiGeoPolygon(polygons.map { it.adjustedForAntimeridian() })
}
