/*
 * Wraps a Mapbox symbol layer behind the SymbolLayer interface, handing each call straight to the
 * Mapbox property setter of the same meaning on the wrapped layer. Icon properties are exposed
 * under an image prefix, and text properties mostly under a textContent prefix. Enum-valued
 * properties arrive as Any and are cast back to the matching Mapbox enum, so they must be fed the
 * Any-typed constants and MapboxSurface values declared at the end of the file. The only state is
 * the wrapped layer, and calls can come in any order.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer as MapboxSymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconPitchAlignment
import com.mapbox.maps.extension.style.layers.properties.generated.IconRotationAlignment
import com.mapbox.maps.extension.style.layers.properties.generated.IconTextFit
import com.mapbox.maps.extension.style.layers.properties.generated.IconTranslateAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.SymbolPlacement
import com.mapbox.maps.extension.style.layers.properties.generated.SymbolZOrder
import com.mapbox.maps.extension.style.layers.properties.generated.TextPitchAlignment
import com.mapbox.maps.extension.style.layers.properties.generated.TextRotationAlignment
import com.mapbox.maps.extension.style.layers.properties.generated.TextTranslateAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.types.StyleTransition

/**
 * Holds nothing beyond the wrapped layer, which also serves as the layer member required by the
 * base type, so every setter writes through at once and later calls overwrite earlier ones.
 */
internal class AndroidSymbolLayer(override val layer: MapboxSymbolLayer) : AndroidMapboxLayer(),
    SymbolLayer {
    /**
     * Reading returns whatever source layer Mapbox currently holds, or null if none is set.
     * Writing null is ignored, so setting "roads" and then null leaves "roads" in place; the
     * source layer cannot be cleared through this property.
     */
    override var tileSourceLayer: String?
        get() = layer.sourceLayer
        set(value) {
            if (value != null) {
                layer.sourceLayer(value)
            }
        }

    override fun image(image: Expression) {
        layer.iconImage(image)
    }

    /**
     * Returns null when the wrapped layer yields no opacity expression, so callers reading a base
     * value must handle an unset opacity.
     */
    override fun imageOpacity(): Expression? = layer.iconOpacityAsExpression

    override fun imageOpacity(opacity: Expression) {
        layer.iconOpacity(opacity)
    }

    override fun imageAnchor(anchor: Expression) {
        layer.iconAnchor(anchor)
    }

    override fun imageColor(color: Expression) {
        layer.iconColor(color)
    }

    override fun imageEmissiveStrength(strength: Expression) {
        layer.iconEmissiveStrength(strength)
    }

    override fun imageHaloBlur(blur: Expression) {
        layer.iconHaloBlur(blur)
    }

    override fun imageHaloColor(color: Expression) {
        layer.iconHaloColor(color)
    }

    override fun imageHaloWidth(width: Expression) {
        layer.iconHaloWidth(width)
    }

    /**
     * Boolean and Double settings reach Mapbox as fixed literals rather than expressions, so they
     * cannot vary with zoom or feature data.
     */
    override fun imageKeepUpright(keepUpright: Boolean) {
        layer.iconKeepUpright(keepUpright)
    }

    override fun imageOptional(optional: Boolean) {
        layer.iconOptional(optional)
    }

    override fun imageRotate(rotate: Expression) {
        layer.iconRotate(rotate)
    }

    /**
     * The cast throws ClassCastException if rotationAlignment is not an IconRotationAlignment, for
     * example when a TextRotationAlignment is passed by mistake; the same rule holds for every Any
     * parameter in this class.
     */
    override fun imageRotationAlignment(rotationAlignment: Any) {
        layer.iconRotationAlignment(rotationAlignment as IconRotationAlignment)
    }

    override fun imagePitchAlignment(pitchAlignment: Any) {
        layer.iconPitchAlignment(pitchAlignment as IconPitchAlignment)
    }

    override fun imageOffset(offset: Expression) {
        layer.iconOffset(offset)
    }

    override fun imageSize(size: Expression) {
        layer.iconSize(size)
    }

    override fun imageAllowOverlap(allowOverlap: Boolean) {
        layer.iconAllowOverlap(allowOverlap)
    }

    override fun imagePadding(padding: Double) {
        layer.iconPadding(padding)
    }

    override fun imageIgnorePlacement(ignorePlacement: Boolean) {
        layer.iconIgnorePlacement(ignorePlacement)
    }

    /**
     * Valid inputs are the IMAGE_TEXT_FIT_* constants below, whose runtime objects are IconTextFit
     * members even though they are declared as Any.
     */
    override fun imageTextFit(textFit: Any) {
        layer.iconTextFit(textFit as IconTextFit)
    }

    /**
     * Mapbox reads this list as four paddings in top, right, bottom, left order; the list is
     * passed on as given, and its length is not checked.
     */
    override fun imageTextFitPadding(textFitPadding: List<Double>) {
        layer.iconTextFitPadding(textFitPadding)
    }

    /**
     * Mapbox reads this as an x and y offset in pixels.
     */
    override fun imageTranslate(offset: List<Double>) {
        layer.iconTranslate(offset)
    }

    override fun imageTranslateAnchor(anchor: Any) {
        layer.iconTranslateAnchor(anchor as IconTranslateAnchor)
    }

    /**
     * Sets Mapbox's text-field, meaning the label content itself. The textContent methods that
     * follow map to the plain text properties, so textContentPadding, for example, sets
     * text-padding.
     */
    override fun text(text: Expression) {
        layer.textField(text)
    }

    override fun textContentPadding(padding: Double) {
        layer.textPadding(padding)
    }

    override fun textContentAnchor(anchor: Expression) {
        layer.textAnchor(anchor)
    }

    override fun textContentColor(color: Expression) {
        layer.textColor(color)
    }

    override fun textContentEmissiveStrength(strength: Expression) {
        layer.textEmissiveStrength(strength)
    }

    override fun textContentHaloBlur(blur: Expression) {
        layer.textHaloBlur(blur)
    }

    override fun textContentHaloWidth(width: Expression) {
        layer.textHaloWidth(width)
    }

    /**
     * As with imageOpacity(), this returns null when no halo color expression is set on the
     * wrapped layer.
     */
    override fun textContentHaloColor(): Expression? = layer.textHaloColorAsExpression

    override fun textContentHaloColor(color: Expression) {
        layer.textHaloColor(color)
    }

    override fun textContentJustify(justification: Expression) {
        layer.textJustify(justification)
    }

    override fun textContentMaxWidth(maxWidth: Expression) {
        layer.textMaxWidth(maxWidth)
    }

    override fun textContentLineHeight(lineHeight: Expression) {
        layer.textLineHeight(lineHeight)
    }

    override fun textContentMaxAngle(maxAngle: Double) {
        layer.textMaxAngle(maxAngle)
    }

    override fun textContentLetterSpacing(letterSpacing: Expression) {
        layer.textLetterSpacing(letterSpacing)
    }

    override fun textContentOffset(offset: Expression) {
        layer.textOffset(offset)
    }

    override fun textContentOpacity(): Expression? = layer.textOpacityAsExpression

    override fun textContentOpacity(opacity: Expression) {
        layer.textOpacity(opacity)
    }

    override fun textContentOptional(optional: Boolean) {
        layer.textOptional(optional)
    }

    override fun textContentRotate(rotate: Expression) {
        layer.textRotate(rotate)
    }

    override fun textContentRotationAlignment(rotationAlignment: Any) {
        layer.textRotationAlignment(rotationAlignment as TextRotationAlignment)
    }

    override fun textContentPitchAlignment(pitchAlignment: Any) {
        layer.textPitchAlignment(pitchAlignment as TextPitchAlignment)
    }

    override fun textContentRadialOffset(offset: Expression) {
        layer.textRadialOffset(offset)
    }

    override fun textContentSize(size: Expression) {
        layer.textSize(size)
    }

    override fun textContentTransform(transform: Expression) {
        layer.textTransform(transform)
    }

    override fun textContentTranslate(offset: List<Double>) {
        layer.textTranslate(offset)
    }

    override fun textContentTranslateAnchor(anchor: Any) {
        layer.textTranslateAnchor(anchor as TextTranslateAnchor)
    }

    /**
     * Anchor names pass through as plain strings, and nothing here checks them.
     */
    override fun textContentVariableAnchor(anchors: List<String>) {
        layer.textVariableAnchor(anchors)
    }

    override fun textContentWritingMode(mode: List<String>) {
        layer.textWritingMode(mode)
    }

    override fun textContentFont(font: Expression) {
        layer.textFont(font)
    }

    override fun textContentAllowOverlap(allowOverlap: Boolean) {
        layer.textAllowOverlap(allowOverlap)
    }

    override fun textContentIgnorePlacement(ignorePlacement: Boolean) {
        layer.textIgnorePlacement(ignorePlacement)
    }

    override fun textContentKeepUpright(textKeepUpright: Boolean) {
        layer.textKeepUpright(textKeepUpright)
    }

    override fun avoidEdges(avoid: Boolean) {
        layer.symbolAvoidEdges(avoid)
    }

    /**
     * Accepts only SymbolPlacement values, which the SYMBOL_PLACEMENT_* constants below supply.
     */
    override fun placement(placement: Any) {
        layer.symbolPlacement(placement as SymbolPlacement)
    }

    override fun spacing(spacing: Double) {
        layer.symbolSpacing(spacing)
    }

    override fun sortKey(key: Expression) {
        layer.symbolSortKey(key)
    }

    /**
     * Accepts only SymbolZOrder values, which the SYMBOL_Z_ORDER_* constants below supply.
     */
    override fun zOrder(zOrder: Any) {
        layer.symbolZOrder(zOrder as SymbolZOrder)
    }

    // Transitions

    override fun imageColorTransition(transition: StyleTransition) {
        // Each transition sets the duration and delay Mapbox uses when animating later changes to
        // the paired paint property. For example, a transition set here affects the next
        // imageColor call, not colors that are already applied.
        layer.iconColorTransition(transition)
    }

    override fun imageHaloBlurTransition(transition: StyleTransition) {
        layer.iconHaloBlurTransition(transition)
    }

    override fun imageHaloColorTransition(transition: StyleTransition) {
        layer.iconHaloColorTransition(transition)
    }

    override fun imageHaloWidthTransition(transition: StyleTransition) {
        layer.iconHaloWidthTransition(transition)
    }

    override fun imageTranslateTransition(transition: StyleTransition) {
        layer.iconTranslateTransition(transition)
    }

    override fun imageOpacityTransition(transition: StyleTransition) {
        layer.iconOpacityTransition(transition)
    }

    override fun textContentTranslateTransition(transition: StyleTransition) {
        layer.textTranslateTransition(transition)
    }

    override fun textContentOpacityTransition(transition: StyleTransition) {
        layer.textOpacityTransition(transition)
    }

    override fun textContentColorTransition(transition: StyleTransition) {
        layer.textColorTransition(transition)
    }

    override fun textContentHaloWidthTransition(transition: StyleTransition) {
        layer.textHaloWidthTransition(transition)
    }

    override fun textContentHaloColorTransition(transition: StyleTransition) {
        layer.textHaloColorTransition(transition)
    }

    override fun textContentHaloBlurTransition(transition: StyleTransition) {
        layer.textHaloBlurTransition(transition)
    }

    /**
     * Replaces any earlier filter; features for which the predicate does not evaluate to true are
     * not drawn.
     */
    override fun setFilter(predicate: Expression) {
        layer.filter(predicate)
    }

    /**
     * false maps to Visibility.NONE, which hides the layer while it stays in the style, so a later
     * visible(true) shows it again with its properties intact.
     */
    override fun visible(visible: Boolean) {
        layer.visibility(if (visible) Visibility.VISIBLE else Visibility.NONE)
    }
}

/**
 * Each MapboxSurface below is built from the MAP and VIEWPORT members of a single Mapbox enum, in
 * that order. Values from one must reach only the setter that casts to that enum, for instance
 * IMAGE_ROTATION_ALIGNMENT with imageRotationAlignment.
 */
internal val IMAGE_ROTATION_ALIGNMENT = MapboxSurface(
    IconRotationAlignment.MAP,
    IconRotationAlignment.VIEWPORT
)

internal val IMAGE_PITCH_ALIGNMENT = MapboxSurface(
    IconPitchAlignment.MAP,
    IconPitchAlignment.VIEWPORT
)

internal val IMAGE_TRANSLATE_ANCHOR = MapboxSurface(
    IconTranslateAnchor.MAP,
    IconTranslateAnchor.VIEWPORT
)

internal val TEXT_ROTATION_ALIGNMENT = MapboxSurface(
    TextRotationAlignment.MAP,
    TextRotationAlignment.VIEWPORT
)

internal val TEXT_PITCH_ALIGNMENT = MapboxSurface(
    TextPitchAlignment.MAP,
    TextPitchAlignment.VIEWPORT
)

internal val TEXT_TRANSLATE_ANCHOR = MapboxSurface(
    TextTranslateAnchor.MAP,
    TextTranslateAnchor.VIEWPORT
)

/**
 * Declared as Any to match imageTextFit's parameter. The cast there still succeeds because the
 * runtime object remains an IconTextFit.
 */
internal val IMAGE_TEXT_FIT_NONE: Any = IconTextFit.NONE
internal val IMAGE_TEXT_FIT_WIDTH: Any = IconTextFit.WIDTH
internal val IMAGE_TEXT_FIT_HEIGHT: Any = IconTextFit.HEIGHT
internal val IMAGE_TEXT_FIT_BOTH: Any = IconTextFit.BOTH

/**
 * Inputs for placement(); passing them to zOrder() or any other setter fails its cast.
 */
internal val SYMBOL_PLACEMENT_POINT: Any = SymbolPlacement.POINT
internal val SYMBOL_PLACEMENT_LINE: Any = SymbolPlacement.LINE
internal val SYMBOL_PLACEMENT_LINE_CENTER: Any =
    SymbolPlacement.LINE_CENTER

/**
 * Inputs for zOrder(), cast back to SymbolZOrder there.
 */
internal val SYMBOL_Z_ORDER_AUTO: Any = SymbolZOrder.AUTO
internal val SYMBOL_Z_ORDER_VIEWPORT_Y: Any = SymbolZOrder.VIEWPORT_Y
internal val SYMBOL_Z_ORDER_SOURCE: Any = SymbolZOrder.SOURCE
