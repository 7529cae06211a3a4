/*
 * Groups one or more lines into one geometry that contains a point when any line does.
 */
package com.weather.pangea.geography

data class MultiGeoLine(val lines: List<GeoLine>) : Geometry {
    init {
        require(lines.isNotEmpty()) { "lines must contain at least one line" }
    }

    override fun contains(geoPoint: GeoPoint) = lines.any { it.contains(geoPoint) }

    override val bounds: GeoBounds by lazy {
            // Bounds cover every point of every line together.
            geoBoundsFromPoints(lines.flatMap {it.points}, false)
    }

    fun adjustedForAntimeridian(): MultiGeoLine = MultiGeoLine(lines.map { it.adjustedForAntimeridian() })
}
