package com.weather.pangea.mapbox

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Paint options for symbol layers.
 *
 * @param iconColor The color of the icon; optional.
 *
 * @param iconColorTransition Transition for [iconColor]; optional.
 *
 * @param iconEmissiveStrength Controls the intensity of light emitted on the source features; optional.
 *
 * @param iconHaloBlur Fade out the halo towards the outside; optional.
 *
 * @param iconHaloBlurTransition Transition for [iconHaloBlur]; optional.
 *
 * @param iconHaloColor The color of the icon's halo; optional.
 *
 * @param iconHaloColorTransition Transition for [iconHaloColor]; optional.
 *
 * @param iconHaloWidth Distance of halo to the icon outline; optional.
 *
 * @param iconHaloWidthTransition Transition for [iconHaloWidth]; optional.
 *
 * @param iconOpacity The opacity at which the icon will be drawn; optional.
 *
 * @param iconOpacityTransition Transition for [iconOpacity]; optional.
 *
 * @param iconTranslate Moves the icon from its non-translated position; optional.
 *
 * @param iconTranslateTransition Transition for [iconTranslate]; optional.
 *
 * @param iconTranslateAnchor The anchor to use for icon-translate; optional.
 *
 * @param textColor The color with which the text will be drawn; optional.
 *
 * @param textColorTransition Transition for [textColor]; optional.
 *
 * @param textEmissiveStrength Controls the intensity of light emitted on the source features; optional.
 *
 * @param textHaloBlur The halo's fadeout distance towards the outside; optional.
 *
 * @param textHaloBlurTransition Transition for [textHaloBlur]; optional.
 *
 * @param textHaloColor The color of the text's halo, which helps it stand out from backgrounds; optional.
 *
 * @param textHaloColorTransition Transition for [textHaloColor]; optional.
 *
 * @param textHaloWidth Distance of halo to the font outline; optional.
 *
 * @param textHaloWidthTransition Transition for [textHaloWidth]; optional.
 *
 * @param textOpacity The opacity at which the text will be drawn; optional.
 *
 * @param textOpacityTransition Transition for [textOpacity]; optional.
 *
 * @param textTranslate Moves the text from its non-translated position; optional.
 *
 * @param textTranslateTransition Transition for [textTranslate]; optional.
 *
 * @param textTranslateAnchor The anchor to use for text-translate; optional.
 */
@Serializable
internal data class SymbolPaint(
    @SerialName("icon-color")
    internal val iconColor: JsonElement? = null,
    @SerialName("icon-color-transition")
    internal val iconColorTransition: Transition? = null,
    @SerialName("icon-emissive-strength")
    internal val iconEmissiveStrength: JsonElement? = null,
    @SerialName("icon-halo-blur")
    internal val iconHaloBlur: JsonElement? = null,
    @SerialName("icon-halo-blur-transition")
    internal val iconHaloBlurTransition: Transition? = null,
    @SerialName("icon-halo-color")
    internal val iconHaloColor: JsonElement? = null,
    @SerialName("icon-halo-color-transition")
    internal val iconHaloColorTransition: Transition? = null,
    @SerialName("icon-halo-width")
    internal val iconHaloWidth: JsonElement? = null,
    @SerialName("icon-halo-width-transition")
    internal val iconHaloWidthTransition: Transition? = null,
    @SerialName("icon-opacity")
    internal val iconOpacity: JsonElement? = null,
    @SerialName("icon-opacity-transition")
    internal val iconOpacityTransition: Transition? = null,
    @SerialName("icon-translate")
    internal val iconTranslate: List<Double>? = null,
    @SerialName("icon-translate-transition")
    internal val iconTranslateTransition: Transition? = null,
    @SerialName("icon-translate-anchor")
    internal val iconTranslateAnchor: String? = null,
    @SerialName("text-color")
    internal val textColor: JsonElement? = null,
    @SerialName("text-color-transition")
    internal val textColorTransition: Transition? = null,
    @SerialName("text-emissive-strength")
    internal val textEmissiveStrength: JsonElement? = null,
    @SerialName("text-halo-blur")
    internal val textHaloBlur: JsonElement? = null,
    @SerialName("text-halo-blur-transition")
    internal val textHaloBlurTransition: Transition? = null,
    @SerialName("text-halo-color")
    internal val textHaloColor: JsonElement? = null,
    @SerialName("text-halo-color-transition")
    internal val textHaloColorTransition: Transition? = null,
    @SerialName("text-halo-width")
    internal val textHaloWidth: JsonElement? = null,
    @SerialName("text-halo-width-transition")
    internal val textHaloWidthTransition: Transition? = null,
    @SerialName("text-opacity")
    internal val textOpacity: JsonElement? = null,
    @SerialName("text-opacity-transition")
    internal val textOpacityTransition: Transition? = null,
    @SerialName("text-translate")
    internal val textTranslate: List<Double>? = null,
    @SerialName("text-translate-transition")
    internal val textTranslateTransition: Transition? = null,
    @SerialName("text-translate-anchor")
    internal val textTranslateAnchor: String? = null,
)
