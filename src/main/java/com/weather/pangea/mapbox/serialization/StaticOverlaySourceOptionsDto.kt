/*
 * Holds the source's optional id, which defaults to a null value when absent.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.Serializable

@Serializable
class StaticOverlaySourceOptionsDto(
    internal val id: NullForUndefined<String> = NullForUndefined(null)
)
