package com.weather.pangea.geography

/**
 * A polygon: the first of [lines] is the outer ring, any further lines are holes in it.
 */
data class GeoPolygon(val lines: List<GeoLine>) : Geometry {
    init {
        require(lines.isNotEmpty()) { "A GeoPolygon must have at least one line" }
    }

    override val bounds: GeoBounds by lazy { geoBoundsFromPoints(lines.first().points, false) }

    /**
     * A point is inside when a ray from it crosses the outer ring an odd number of times and it is
     * in none of the holes. Points on a ring count as inside that ring.
     */
    override fun contains(geoPoint: GeoPoint): Boolean =
        lines.first().isInsideRing(geoPoint) && lines.drop(1).none { it.isInsideRing(geoPoint) && !it.contains(geoPoint) }

    fun adjustedForAntimeridian(): GeoPolygon = GeoPolygon(lines.map { it.adjustedForAntimeridian() })

    private fun GeoLine.isInsideRing(geoPoint: GeoPoint): Boolean =
        contains(geoPoint) || intersectionCount(geoPoint) % 2 == 1
}

fun geoPolygonOf(vararg lines: GeoLine) = GeoPolygon(lines.toList())

fun geoPolygonOf(vararg points: GeoPoint) = GeoPolygon(listOf(GeoLine(points.toList())))
