/*
 * Maps hyphenated JSON keys onto nullable fields; each defaults to null, so a missing key decodes
 * without error.
 */
package com.weather.pangea.mapbox

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Color, opacity and pattern stay raw JsonElement values, so a literal or a nested array is kept
 * as-is, while emissive strength must be a number.
 */
@Serializable
internal data class BackgroundPaint(
    @SerialName("background-color")
    internal val backgroundColor: JsonElement? = null,
    @SerialName("background-color-transition")
    internal val backgroundColorTransition: Transition? = null,
    @SerialName("background-emissive-strength")
    internal val backgroundEmissiveStrength: Double? = null,
    @SerialName("background-opacity")
    internal val backgroundOpacity: JsonElement? = null,
    @SerialName("background-opacity-transition")
    internal val backgroundOpacityTransition: Transition? = null,
    @SerialName("background-pattern")
    internal val backgroundPattern: JsonElement? = null
)
