/*
 * Decodes a standard basemap entry and hands conversion to its options, which take default values
 * when the input leaves them out.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.mapbox.MapboxBasemapStandard

import kotlinx.serialization.Serializable

@Serializable
internal class StandardBasemapDto(
    private val type: String,
    private val options: StandardBasemapOptions = StandardBasemapOptions(),
) : MapboxBasemapDto {
    override fun toBasemap(): MapboxBasemapStandard? = options.toBasemap()
}
