/*
 * Serializable pair of latitude and longitude values as Double fields.
 */
package com.weather.pangea.source.raster

import kotlinx.serialization.Serializable

@Serializable
internal class SunRasterGeoPoint(
    internal val lat: Double,
    internal val lng: Double
)
