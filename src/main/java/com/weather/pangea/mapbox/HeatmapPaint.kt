/*
 * Models a JSON object of heatmap paint settings, where each @SerialName maps a Kotlin property to
 * its hyphenated JSON key.
 */
package com.weather.pangea.mapbox

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Each value is a raw JsonElement, so it can hold any JSON, from a plain number to a nested array.
 * Every property defaults to null, so decoding succeeds when any key is absent.
 */
@Serializable
internal data class HeatmapPaint(
    @SerialName("heatmap-color")
    internal val heatmapColor: JsonElement? = null,
    @SerialName("heatmap-intensity")
    internal val heatmapIntensity: JsonElement? = null,
    @SerialName("heatmap-intensity-transition")
    internal val heatmapIntensityTransition: Transition? = null,
    @SerialName("heatmap-opacity")
    internal val heatmapOpacity: JsonElement? = null,
    @SerialName("heatmap-opacity-transition")
    internal val heatmapOpacityTransition: Transition? = null,
    @SerialName("heatmap-radius")
    internal val heatmapRadius: JsonElement? = null,
    @SerialName("heatmap-radius-transition")
    internal val heatmapRadiusTransition: Transition? = null,
    @SerialName("heatmap-weight")
    internal val heatmapWeight: JsonElement? = null,
)
