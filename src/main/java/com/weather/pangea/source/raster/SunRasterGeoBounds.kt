/*
 * Deserializes top-left and bottom-right points and converts them to a GeoBounds, clamping
 * longitudes to -180..180 and latitudes to -90..90.
 */
package com.weather.pangea.source.raster

import com.weather.pangea.geography.GeoBounds
import kotlinx.serialization.Serializable

@Serializable
internal class SunRasterGeoBounds(
    private val tl: SunRasterGeoPoint,
    private val br: SunRasterGeoPoint,
) {
    /**
     * This is a getter, so each read builds a new GeoBounds.
     */
    internal val bounds: GeoBounds
        get() = GeoBounds(
            west = tl.lng.coerceIn(-180.0, 180.0),
            south = br.lat.coerceIn(-90.0, 90.0),
            east = br.lng.coerceIn(-180.0, 180.0),
            north = tl.lat.coerceIn(-90.0, 90.0),
        )
}
