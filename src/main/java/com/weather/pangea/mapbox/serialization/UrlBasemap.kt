/*
 * Holds a basemap string that toBasemap returns unchanged. UrlBasemapSerializer handles its
 * encoding.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.Serializable

@Serializable(UrlBasemapSerializer::class)
internal class UrlBasemap(internal val basemap: String) : MapboxBasemapDto {
    override fun toBasemap() = basemap
}
