/*
 * Holds the optional id option for a GeoJSON feature source.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.Serializable

@Serializable
internal class GeoJsonFeatureSourceOptionsDto(
    internal val id: NullForUndefined<String> = NullForUndefined(null)
)
