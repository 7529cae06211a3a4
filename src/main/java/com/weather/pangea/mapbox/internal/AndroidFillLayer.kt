/*
 * Wraps a Mapbox fill layer so shared layer code can style it through the FillLayer interface.
 * Each setter passes its value to the fill property of the same meaning on the wrapped layer.
 * Color, opacity, outline color and translate each have a separate transition setter.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.properties.generated.FillTranslateAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.types.StyleTransition
import com.mapbox.maps.extension.style.layers.generated.FillLayer as MapboxFillLayer

internal class AndroidFillLayer(override val layer: MapboxFillLayer) : AndroidMapboxLayer(), FillLayer {
    // A null source layer leaves the current one unchanged
    override var tileSourceLayer: String?
        get() = layer.sourceLayer
        set(value) { if (value != null) layer.sourceLayer(value) }

    override fun antialias(antialias: Boolean) { layer.fillAntialias(antialias) }
    override fun color(color: Expression) { layer.fillColor(color) }
    override fun emissiveStrength(strength: Double) { layer.fillEmissiveStrength(strength) }
    override fun pattern(pattern: Expression) { layer.fillPattern(pattern) }
    /**
     * Reads the current opacity back as an expression, the counterpart of the setter below.
     */
    override fun opacity() = layer.fillOpacityAsExpression
    override fun opacity(opacity: Expression) { layer.fillOpacity(opacity) }
    override fun outlineColor(color: Expression) { layer.fillOutlineColor(color) }
    override fun translate(offset: List<Double>) { layer.fillTranslate(offset) }
    /**
     * The anchor arrives as Any and is cast, so anything other than a FillTranslateAnchor, even a
     * LineTranslateAnchor, throws ClassCastException.
     */
    override fun translateAnchor(anchor: Any) { layer.fillTranslateAnchor(anchor as FillTranslateAnchor) }
    override fun sortKey(key: Expression) { layer.fillSortKey(key) }
    override fun colorTransition(transition: StyleTransition) { layer.fillColorTransition(transition) }
    override fun opacityTransition(transition: StyleTransition) { layer.fillOpacityTransition(transition) }
    override fun outlineColorTransition(transition: StyleTransition) { layer.fillOutlineColorTransition(transition) }
    override fun translateTransition(transition: StyleTransition) { layer.fillTranslateTransition(transition) }
    override fun setFilter(predicate: Expression) { layer.filter(predicate) }

    /**
     * True maps to VISIBLE and false to NONE, which hides the layer while leaving it in the style.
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
