/*
 * Holds a circle layer's serializable layout settings: a sort key and a visibility string, both
 * nullable.
 */
package com.weather.pangea.mapbox

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The sort key is kept as a raw JsonElement, so any JSON value can be carried without a fixed
 * type.
 */
@Serializable
internal data class CircleLayout(
    @SerialName("circle-sort-key")
    internal val circleSortKey: JsonElement? = null,
    internal val visibility: String? = null,
)
