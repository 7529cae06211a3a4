/*
 * Serializable layout properties of a Mapbox line layer, each mapped to its hyphenated style key
 * and defaulting to null; line-join and line-sort-key are JsonElement, so they accept any JSON
 * value.
 */
package com.weather.pangea.mapbox

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
internal data class LineLayout(
    @SerialName("line-cap")
    internal val lineCap: String? = null,
    @SerialName("line-join")
    internal val lineJoin: JsonElement? = null,
    @SerialName("line-miter-limit")
    internal val lineMiterLimit: Double? = null,
    @SerialName("line-round-limit")
    internal val lineRoundLimit: Double? = null,
    @SerialName("line-sort-key")
    internal val lineSortKey: JsonElement? = null,
    internal val visibility: String? = null
)
