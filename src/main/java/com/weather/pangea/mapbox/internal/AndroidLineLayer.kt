/*
 * Adapts a Mapbox line layer to the LineLayer interface, passing each call to the line property of
 * the same meaning on the wrapped layer. Data-driven properties such as width, gap width, blur,
 * offset and join take expressions. Dash array, miter limit and round limit take plain values. Cap
 * and translate anchor arrive untyped and are cast back to Mapbox enums, so callers must pass
 * Mapbox values such as LINE_ROUND_CAP.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineTranslateAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.types.StyleTransition
import com.mapbox.maps.extension.style.layers.generated.LineLayer as MapboxLineLayer

internal class AndroidLineLayer(override val layer: MapboxLineLayer) : AndroidMapboxLayer(), LineLayer {
    // A null source layer leaves the current one unchanged
    override var tileSourceLayer: String?
        get() = layer.sourceLayer
        set(value) { if (value != null) layer.sourceLayer(value) }

    override fun color(color: Expression) { layer.lineColor(color) }
    override fun emissiveStrength(strength: Double) { layer.lineEmissiveStrength(strength) }
    override fun pattern(pattern: Expression) { layer.linePattern(pattern) }
    override fun translate(offset: List<Double>) { layer.lineTranslate(offset) }
    /**
     * Anything but a LineTranslateAnchor makes the cast throw ClassCastException, and a
     * FillTranslateAnchor is rejected too.
     */
    override fun translateAnchor(anchor: Any) { layer.lineTranslateAnchor(anchor as LineTranslateAnchor) }
    override fun opacity() = layer.lineOpacityAsExpression
    override fun opacity(opacity: Expression) { layer.lineOpacity(opacity) }
    override fun width(width: Expression) { layer.lineWidth(width) }
    /**
     * A fixed list of numbers rather than an expression; for example, listOf(2.0, 1.0) gives
     * dashes twice as long as the gaps between them.
     */
    override fun dashArray(dashArray: List<Double>) { layer.lineDasharray(dashArray) }
    override fun gapWidth(gapWidth: Expression) { layer.lineGapWidth(gapWidth) }
    override fun gradient(gradient: Expression) { layer.lineGradient(gradient) }
    override fun blur(blur: Expression) { layer.lineBlur(blur) }
    /**
     * Takes LINE_BUTT_CAP, LINE_ROUND_CAP or LINE_SQUARE_CAP, and any other value fails the
     * LineCap cast.
     */
    override fun cap(cap: Any) { layer.lineCap(cap as LineCap) }
    override fun join(join: Expression) { layer.lineJoin(join) }
    override fun miterLimit(limit: Double) { layer.lineMiterLimit(limit) }
    override fun roundLimit(limit: Double) { layer.lineRoundLimit(limit) }
    override fun offset(offset: Expression) { layer.lineOffset(offset) }
    override fun sortKey(key: Expression) { layer.lineSortKey(key) }
    override fun blurTransition(transition: StyleTransition) { layer.lineBlurTransition(transition) }
    override fun gapWidthTransition(transition: StyleTransition) { layer.lineGapWidthTransition(transition) }
    override fun colorTransition(transition: StyleTransition) { layer.lineColorTransition(transition) }
    override fun offsetTransition(transition: StyleTransition) { layer.lineOffsetTransition(transition) }
    override fun opacityTransition(transition: StyleTransition) { layer.lineOpacityTransition(transition) }
    override fun translateTransition(transition: StyleTransition) { layer.lineTranslateTransition(transition) }
    override fun widthTransition(transition: StyleTransition) { layer.lineWidthTransition(transition) }
    override fun setFilter(predicate: Expression) { layer.filter(predicate) }

    /**
     * Maps true to VISIBLE and false to NONE.
     */
    override fun visible(visible: Boolean) {
        layer.visibility(
            when {
                visible -> Visibility.VISIBLE
                else -> Visibility.NONE
            }
        )
    }
}
