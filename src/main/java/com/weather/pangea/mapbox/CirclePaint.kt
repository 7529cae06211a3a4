/*
 * Models the paint block of a Mapbox style circle layer as a serializable value, so decoding or
 * encoding a style layer turns the hyphenated spec keys into typed Kotlin properties and back.
 * Each property is nullable and defaults to null, so a paint block may carry any subset of keys.
 * With the library's default Json settings, a property left at null is not written out when
 * encoding.
 */
package com.weather.pangea.mapbox

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Properties typed as JsonElement accept either a plain value or an expression, such as 6 or
 * ["interpolate", ["linear"], ["zoom"], 0, 2, 10, 8] for circle-radius. Properties typed as
 * String, Double or List accept only literal values. Each "-transition" key pairs with its base
 * property.
 */
@Serializable
internal data class CirclePaint(
    @SerialName("circle-blur"                 ) internal val circleBlur                 : JsonElement? = null,
    @SerialName("circle-blur-transition"      ) internal val circleBlurTransition       : Transition? = null,
    @SerialName("circle-color"                ) internal val circleColor                : JsonElement? = null,
    @SerialName("circle-color-transition"     ) internal val circleColorTransition      : Transition? = null,
    @SerialName("circle-emissive-strength"    ) internal val circleEmissiveStrength     : Double? = null,
    @SerialName("circle-opacity"              ) internal val circleOpacity              : JsonElement? = null,
    @SerialName("circle-opacity-transition"   ) internal val circleOpacityTransition    : Transition? = null,
    @SerialName("circle-pitch-alignment"      ) internal val circlePitchAlignment       : String? = null,
    @SerialName("circle-pitch-scale"          ) internal val circlePitchScale           : String? = null,
    @SerialName("circle-radius"               ) internal val circleRadius               : JsonElement? = null,
    @SerialName("circle-radius-transition"    ) internal val circleRadiusTransition     : Transition? = null,
    @SerialName("circle-stroke-color"         ) internal val circleStrokeColor          : JsonElement? = null,
    @SerialName("circle-stroke-color-transition") internal val circleStrokeColorTransition: Transition? = null,
    @SerialName("circle-stroke-opacity"       ) internal val circleStrokeOpacity        : JsonElement? = null,
    @SerialName("circle-stroke-opacity-transition") internal val circleStrokeOpacityTransition: Transition? = null,
    @SerialName("circle-stroke-width"         ) internal val circleStrokeWidth          : JsonElement? = null,
    @SerialName("circle-stroke-width-transition") internal val circleStrokeWidthTransition : Transition? = null,
    @SerialName("circle-translate"            ) internal val circleTranslate            : List<Double>? = null,
    @SerialName("circle-translate-transition" ) internal val circleTranslateTransition  : Transition? = null,
    @SerialName("circle-translate-anchor"     ) internal val circleTranslateAnchor      : String? = null
)
