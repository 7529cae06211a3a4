package com.weather.pangea.mapbox

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Represents the data contained in the "layout" section of a Mapbox symbol style.
 */
@Serializable
data class SymbolLayout internal constructor(
    // Icon
    @SerialName("icon-allow-overlap")
    internal val iconAllowOverlap: Boolean? = null,

    @SerialName("icon-anchor")
    internal val iconAnchor: JsonElement? = null,

    @SerialName("icon-ignore-placement")
    internal val iconIgnorePlacement: Boolean? = null,

    @SerialName("icon-image")
    internal val iconImage: JsonElement? = null,

    @SerialName("icon-keep-upright")
    internal val iconKeepUpright: Boolean? = null,

    @SerialName("icon-offset")
    internal val iconOffset: JsonElement? = null,

    @SerialName("icon-optional")
    internal val iconOptional: Boolean? = null,

    @SerialName("icon-padding")
    internal val iconPadding: Double? = null,

    @SerialName("icon-pitch-alignment")
    internal val iconPitchAlignment: String? = null,

    @SerialName("icon-rotate")
    internal val iconRotate: JsonElement? = null,

    @SerialName("icon-rotation-alignment")
    internal val iconRotationAlignment: String? = null,

    @SerialName("icon-size")
    internal val iconSize: JsonElement? = null,

    @SerialName("icon-text-fit")
    internal val iconTextFit: String? = null,

    @SerialName("symbol-avoid-edges")
    internal val symbolAvoidEdges: Boolean? = null,

    @SerialName("symbol-placement")
    internal val symbolPlacement: String? = null,

    @SerialName("symbol-sort-key")
    internal val symbolSortKey: JsonElement? = null,

    @SerialName("symbol-spacing")
    internal val symbolSpacing: Double? = null,

    @SerialName("symbol-z-order")
    internal val symbolZOrder: String? = null,

    // Text
    @SerialName("text-allow-overlap")
    internal val textAllowOverlap: Boolean? = null,

    @SerialName("text-anchor")
    internal val textAnchor: JsonElement? = null,

    @SerialName("text-field")
    internal val textField: JsonElement? = null,

    @SerialName("text-font")
    internal val textFont: List<String>? = null,

    @SerialName("text-ignore-placement")
    internal val textIgnorePlacement: Boolean? = null,

    @SerialName("text-justify")
    internal val textJustify: JsonElement? = null,

    @SerialName("text-keep-upright")
    internal val textKeepUpright: Boolean? = null,

    @SerialName("text-letter-spacing")
    internal val textLetterSpacing: JsonElement? = null,

    @SerialName("text-line-height")
    internal val textLineHeight: Double? = null,

    @SerialName("text-max-angle")
    internal val textMaxAngle: Double? = null,

    @SerialName("text-max-width")
    internal val textMaxWidth: JsonElement? = null,

    @SerialName("text-offset")
    internal val textOffset: JsonElement? = null,

    @SerialName("text-optional")
    internal val textOptional: Boolean? = null,

    @SerialName("text-padding")
    internal val textPadding: Double? = null,

    @SerialName("text-pitch-alignment")
    internal val textPitchAlignment: String? = null,

    @SerialName("text-radial-offset")
    internal val textRadialOffset: JsonElement? = null,

    @SerialName("text-rotate")
    internal val textRotate: JsonElement? = null,

    @SerialName("text-rotation-alignment")
    internal val textRotationAlignment: String? = null,

    @SerialName("text-size")
    internal val textSize: JsonElement? = null,

    @SerialName("text-transform")
    internal val textTransform: JsonElement? = null,

    @SerialName("text-variable-anchor")
    internal val textVariableAnchor: List<String>? = null,

    @SerialName("text-writing-mode")
    internal val textWritingMode: List<String>? = null,

    @SerialName("visibility")
    internal val visibility: String? = null
)
