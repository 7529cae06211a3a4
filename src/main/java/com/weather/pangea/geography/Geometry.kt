package com.weather.pangea.geography

/**
 * A shape on the globe, given in longitude and latitude.
 */
interface Geometry {
    /** The smallest bounds that hold the whole shape. */
    val bounds: GeoBounds

    /** Whether [geoPoint] lies on or inside the shape. */
    operator fun contains(geoPoint: GeoPoint): Boolean
}
