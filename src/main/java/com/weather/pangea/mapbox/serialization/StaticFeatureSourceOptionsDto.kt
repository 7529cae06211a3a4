/*
 * Serializable options holding an optional source id, absent by default.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.Serializable

@Serializable
public class StaticFeatureSourceOptionsDto(
    internal val id: NullForUndefined<String> = NullForUndefined(null),
)
