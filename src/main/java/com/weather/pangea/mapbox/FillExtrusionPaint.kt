package com.weather.pangea.mapbox

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every property defaults to null, so with kotlinx.serialization's default of not encoding
 * defaults, unset keys are left out of the JSON instead of being written as null. Properties typed
 * JsonElement can hold either a literal or an expression array. Those typed Double, String,
 * Boolean or List<Double> accept only plain values. The translate list is not checked to have
 * exactly two entries. The internal modifier keeps these properties unreadable from outside the
 * module.
 */
@Serializable
data class FillExtrusionPaint(
    /*
    The height with which to extrude the base of this layer.

     */
    @SerialName("fill-extrusion-base")
    internal val fillExtrusionBase: JsonElement? = null,
    @SerialName("fill-extrusion-base-transition")
    internal val fillExtrusionBaseTransition: Transition? = null,
    /*
    The color of the extruded fill. The extrusion's surfaces will be shaded differently based on this color in combination with the root `light` settings. If this color is specified as `rgba` with an alpha component, the alpha component will be ignored; use `fill-extrusion-opacity` to set layer opacity.

     */
    @SerialName("fill-extrusion-color")
    internal val fillExtrusionColor: JsonElement? = null,
    @SerialName("fill-extrusion-color-transition")
    internal val fillExtrusionColorTransition: Transition? = null,
    /*
    Indicates the intensity of the light emitted on the source features.
     */
    @SerialName("fill-extrusion-emissive-strength")
    internal val fillExtrusionEmissiveStrength: Double? = null,
    /*
    The height with which to extrude this layer.

     */
    @SerialName("fill-extrusion-height")
    internal val fillExtrusionHeight: JsonElement? = null,
    @SerialName("fill-extrusion-height-transition")
    internal val fillExtrusionHeightTransition: Transition? = null,
    /*
    The opacity of the entire fill extrusion layer. This is rendered on a per-layer, not per-feature, basis, and data-driven styling is not available.

     */
    @SerialName("fill-extrusion-opacity")
    internal val fillExtrusionOpacity: Double? = null,
    @SerialName("fill-extrusion-opacity-transition")
    internal val fillExtrusionOpacityTransition: Transition? = null,
    /*
    Name of image in sprite to use for drawing images on extruded fills.

     */
    @SerialName("fill-extrusion-pattern")
    internal val fillExtrusionPattern: JsonElement? = null,
    /*
    The geometry's offset. Values are [x, y] where negatives indicate left and up (on the flat plane), respectively.

     */
    @SerialName("fill-extrusion-translate")
    internal val fillExtrusionTranslate: List<Double>? = null,
    @SerialName("fill-extrusion-translate-transition")
    internal val fillExtrusionTranslateTransition: Transition? = null,
    /*
    Controls the frame of reference for `fill-extrusion-translate`.

     */
    @SerialName("fill-extrusion-translate-anchor")
    internal val fillExtrusionTranslateAnchor: String? = null,
    /*
    Whether to apply a vertical gradient to the sides of the extrusion.

     */
    @SerialName("fill-extrusion-vertical-gradient")
    internal val fillExtrusionVerticalGradient: Boolean? = null
)
