/*
 * A sealed interface for serialized basemap forms, which BasemapSerializer handles; each form
 * builds its own basemap value.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = BasemapSerializer::class)
internal sealed interface MapboxBasemapDto {
    fun toBasemap(): Any?
}
