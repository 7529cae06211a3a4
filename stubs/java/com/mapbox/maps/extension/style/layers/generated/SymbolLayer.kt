// Stand-in for the Mapbox Maps SDK style extension (not served): a symbol style layer, kept as a property bag.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.types.StyleTransition

class SymbolLayer(override val layerId: String, val sourceId: String) : Layer() {
    override fun getType(): String = "symbol"
    override val initialProperties: Map<String, Any?> get() = mapOf("source" to sourceId)

    val sourceLayer: String? get() = getPropertyValue("source-layer") as? String
    fun sourceLayer(sourceLayer: String): SymbolLayer = apply { setProperty("source-layer", sourceLayer) }
    fun filter(filter: Expression): SymbolLayer = apply { setProperty("filter", filter) }
    /**
     * Every setter in this stub takes Any, where Mapbox's SymbolLayer has typed overloads (a
     * Boolean, a Double, a List, a property enum such as IconAnchor, or an Expression), so a value
     * of the wrong type is not refused at compile time.
     */
    fun iconAllowOverlap(value: Any): SymbolLayer = apply { setProperty("icon-allow-overlap", value) }
    fun iconAnchor(value: Any): SymbolLayer = apply { setProperty("icon-anchor", value) }
    /**
     * Mapbox's iconColor also has an Int overload that turns a packed color int into a color
     * string, but this stub hands any Int to setProperty unchanged.
     */
    fun iconColor(value: Any): SymbolLayer = apply { setProperty("icon-color", value) }
    fun iconColorTransition(transition: StyleTransition): SymbolLayer = apply { setProperty("icon-color-transition", transition.toValue()) }
    fun iconEmissiveStrength(value: Any): SymbolLayer = apply { setProperty("icon-emissive-strength", value) }
    fun iconHaloBlur(value: Any): SymbolLayer = apply { setProperty("icon-halo-blur", value) }
    fun iconHaloBlurTransition(transition: StyleTransition): SymbolLayer = apply { setProperty("icon-halo-blur-transition", transition.toValue()) }
    fun iconHaloColor(value: Any): SymbolLayer = apply { setProperty("icon-halo-color", value) }
    fun iconHaloColorTransition(transition: StyleTransition): SymbolLayer = apply { setProperty("icon-halo-color-transition", transition.toValue()) }
    fun iconHaloWidth(value: Any): SymbolLayer = apply { setProperty("icon-halo-width", value) }
    fun iconHaloWidthTransition(transition: StyleTransition): SymbolLayer = apply { setProperty("icon-halo-width-transition", transition.toValue()) }
    fun iconIgnorePlacement(value: Any): SymbolLayer = apply { setProperty("icon-ignore-placement", value) }
    fun iconImage(value: Any): SymbolLayer = apply { setProperty("icon-image", value) }
    fun iconKeepUpright(value: Any): SymbolLayer = apply { setProperty("icon-keep-upright", value) }
    fun iconOffset(value: Any): SymbolLayer = apply { setProperty("icon-offset", value) }
    fun iconOpacity(value: Any): SymbolLayer = apply { setProperty("icon-opacity", value) }
    fun iconOpacityTransition(transition: StyleTransition): SymbolLayer = apply { setProperty("icon-opacity-transition", transition.toValue()) }
    fun iconOptional(value: Any): SymbolLayer = apply { setProperty("icon-optional", value) }
    fun iconPadding(value: Any): SymbolLayer = apply { setProperty("icon-padding", value) }
    fun iconPitchAlignment(value: Any): SymbolLayer = apply { setProperty("icon-pitch-alignment", value) }
    fun iconRotate(value: Any): SymbolLayer = apply { setProperty("icon-rotate", value) }
    fun iconRotationAlignment(value: Any): SymbolLayer = apply { setProperty("icon-rotation-alignment", value) }
    fun iconSize(value: Any): SymbolLayer = apply { setProperty("icon-size", value) }
    fun iconTextFit(value: Any): SymbolLayer = apply { setProperty("icon-text-fit", value) }
    fun iconTextFitPadding(value: Any): SymbolLayer = apply { setProperty("icon-text-fit-padding", value) }
    fun iconTranslate(value: Any): SymbolLayer = apply { setProperty("icon-translate", value) }
    fun iconTranslateAnchor(value: Any): SymbolLayer = apply { setProperty("icon-translate-anchor", value) }
    fun iconTranslateTransition(transition: StyleTransition): SymbolLayer = apply { setProperty("icon-translate-transition", transition.toValue()) }
    fun symbolAvoidEdges(value: Any): SymbolLayer = apply { setProperty("symbol-avoid-edges", value) }
    fun symbolPlacement(value: Any): SymbolLayer = apply { setProperty("symbol-placement", value) }
    fun symbolSortKey(value: Any): SymbolLayer = apply { setProperty("symbol-sort-key", value) }
    fun symbolSpacing(value: Any): SymbolLayer = apply { setProperty("symbol-spacing", value) }
    fun symbolZOrder(value: Any): SymbolLayer = apply { setProperty("symbol-z-order", value) }
    fun textAllowOverlap(value: Any): SymbolLayer = apply { setProperty("text-allow-overlap", value) }
    fun textAnchor(value: Any): SymbolLayer = apply { setProperty("text-anchor", value) }
    fun textColor(value: Any): SymbolLayer = apply { setProperty("text-color", value) }
    fun textColorTransition(transition: StyleTransition): SymbolLayer = apply { setProperty("text-color-transition", transition.toValue()) }
    fun textEmissiveStrength(value: Any): SymbolLayer = apply { setProperty("text-emissive-strength", value) }
    fun textField(value: Any): SymbolLayer = apply { setProperty("text-field", value) }
    fun textFont(value: Any): SymbolLayer = apply { setProperty("text-font", value) }
    fun textHaloBlur(value: Any): SymbolLayer = apply { setProperty("text-halo-blur", value) }
    fun textHaloBlurTransition(transition: StyleTransition): SymbolLayer = apply { setProperty("text-halo-blur-transition", transition.toValue()) }
    fun textHaloColor(value: Any): SymbolLayer = apply { setProperty("text-halo-color", value) }
    fun textHaloColorTransition(transition: StyleTransition): SymbolLayer = apply { setProperty("text-halo-color-transition", transition.toValue()) }
    fun textHaloWidth(value: Any): SymbolLayer = apply { setProperty("text-halo-width", value) }
    fun textHaloWidthTransition(transition: StyleTransition): SymbolLayer = apply { setProperty("text-halo-width-transition", transition.toValue()) }
    fun textIgnorePlacement(value: Any): SymbolLayer = apply { setProperty("text-ignore-placement", value) }
    fun textJustify(value: Any): SymbolLayer = apply { setProperty("text-justify", value) }
    fun textKeepUpright(value: Any): SymbolLayer = apply { setProperty("text-keep-upright", value) }
    fun textLetterSpacing(value: Any): SymbolLayer = apply { setProperty("text-letter-spacing", value) }
    fun textLineHeight(value: Any): SymbolLayer = apply { setProperty("text-line-height", value) }
    fun textMaxAngle(value: Any): SymbolLayer = apply { setProperty("text-max-angle", value) }
    fun textMaxWidth(value: Any): SymbolLayer = apply { setProperty("text-max-width", value) }
    fun textOffset(value: Any): SymbolLayer = apply { setProperty("text-offset", value) }
    fun textOpacity(value: Any): SymbolLayer = apply { setProperty("text-opacity", value) }
    fun textOpacityTransition(transition: StyleTransition): SymbolLayer = apply { setProperty("text-opacity-transition", transition.toValue()) }
    fun textOptional(value: Any): SymbolLayer = apply { setProperty("text-optional", value) }
    fun textPadding(value: Any): SymbolLayer = apply { setProperty("text-padding", value) }
    fun textPitchAlignment(value: Any): SymbolLayer = apply { setProperty("text-pitch-alignment", value) }
    fun textRadialOffset(value: Any): SymbolLayer = apply { setProperty("text-radial-offset", value) }
    fun textRotate(value: Any): SymbolLayer = apply { setProperty("text-rotate", value) }
    fun textRotationAlignment(value: Any): SymbolLayer = apply { setProperty("text-rotation-alignment", value) }
    fun textSize(value: Any): SymbolLayer = apply { setProperty("text-size", value) }
    fun textTransform(value: Any): SymbolLayer = apply { setProperty("text-transform", value) }
    fun textTranslate(value: Any): SymbolLayer = apply { setProperty("text-translate", value) }
    fun textTranslateAnchor(value: Any): SymbolLayer = apply { setProperty("text-translate-anchor", value) }
    fun textTranslateTransition(transition: StyleTransition): SymbolLayer = apply { setProperty("text-translate-transition", transition.toValue()) }
    fun textVariableAnchor(value: Any): SymbolLayer = apply { setProperty("text-variable-anchor", value) }
    fun textWritingMode(value: Any): SymbolLayer = apply { setProperty("text-writing-mode", value) }
    /**
     * Only icon-opacity, text-opacity, text-halo-color and source-layer can be read back in this
     * stub, where Mapbox's SymbolLayer has a getter for every property.
     */
    val iconOpacityAsExpression: Expression? get() = getPropertyAsExpression("icon-opacity")
    val textOpacityAsExpression: Expression? get() = getPropertyAsExpression("text-opacity")
    val textHaloColorAsExpression: Expression? get() = getPropertyAsExpression("text-halo-color")
}
