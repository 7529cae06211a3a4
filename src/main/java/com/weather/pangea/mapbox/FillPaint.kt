/*
 * Holds the paint settings of a fill layer as a serializable data class, where each property is
 * read from and written to the hyphenated JSON key given by its @SerialName.
 */
package com.weather.pangea.mapbox

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every parameter defaults to null, so any subset can be set. JsonElement fields accept any JSON
 * value rather than one fixed Kotlin type. The fields are internal, so code outside the module can
 * construct the class but not read them. Whether null fields are written out depends on the Json
 * instance's settings.
 */
@Serializable
public data class FillPaint (
    @SerialName("fill-antialias")
    internal val fillAntialias: Boolean? = null,
    @SerialName("fill-color")
    internal val fillColor: JsonElement? = null,
    @SerialName("fill-color-transition")
    internal val fillColorTransition: Transition? = null,
    @SerialName("fill-emissive-strength")
    internal val fillEmissionStrength: Double? = null,
    @SerialName("fill-opacity")
    internal val fillOpacity: JsonElement? = null,
    @SerialName("fill-opacity-transition")
    internal val fillOpacityTransition: Transition? = null,
    @SerialName("fill-outline-color")
    internal val fillOutlineColor: JsonElement? = null,
    @SerialName("fill-outline-color-transition")
    internal val fillOutlineColorTransition: Transition? = null,
    @SerialName("fill-pattern")
    internal val fillPattern: JsonElement? = null,
    @SerialName("fill-translate")
    internal val fillTranslate: List<Double>? = null,
    @SerialName("fill-translate-transition")
    internal val fillTranslateTransition: Transition? = null,
    @SerialName("fill-translate-anchor")
    internal val fillTranslateAnchor: String? = null,
)
