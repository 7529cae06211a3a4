/*
 * Holds a decoded classic basemap entry and builds a MapboxBasemapClassic from its source and
 * three layer ids, of which topEndId may be null.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.mapbox.MapboxBasemapClassic
import kotlinx.serialization.Serializable

@Serializable
internal class ClassicBasemapDto(
    private val type: String,
    private val source: String,
    private val bottomEndId: String,
    private val middleEndId: String,
    private val topEndId: String?
) : MapboxBasemapDto {
    override fun toBasemap() = MapboxBasemapClassic(source, bottomEndId, middleEndId, topEndId)
}
