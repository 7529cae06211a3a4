/*
 * Adapts a Mapbox fill-extrusion layer to the library's FillExtrusionLayer interface. Each call
 * forwards one value, expression or transition straight to the Mapbox layer, and the wrapper keeps
 * no state beyond that layer. Visibility is converted from a Boolean.
 * FILL_EXTRUSION_TRANSLATE_ANCHOR offers the anchor values for translateAnchor without callers
 * having to name the Mapbox enum.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.properties.generated.FillExtrusionTranslateAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.types.StyleTransition
import com.mapbox.maps.extension.style.layers.generated.FillExtrusionLayer as MapboxFillExtrusionLayer

/**
 * Wraps a Mapbox fill-extrusion layer; each setter writes the matching fill-extrusion property.
 */
internal class AndroidFillExtrusionLayer(override val layer: MapboxFillExtrusionLayer) : AndroidMapboxLayer(), FillExtrusionLayer {
    // A null source layer leaves the current one unchanged
    override var tileSourceLayer: String?
        get() = layer.sourceLayer
        set(value) { if (value != null) layer.sourceLayer(value) }

    override fun base(base: Expression) { layer.fillExtrusionBase(base) }
    override fun baseTransition(transition: StyleTransition) { layer.fillExtrusionBaseTransition(transition) }
    override fun color(color: Expression) { layer.fillExtrusionColor(color) }
    override fun colorTransition(transition: StyleTransition) { layer.fillExtrusionColorTransition(transition) }
    override fun pattern(pattern: Expression) { layer.fillExtrusionPattern(pattern) }
    override fun height(height: Expression) { layer.fillExtrusionHeight(height) }
    override fun heightTransition(transition: StyleTransition) { layer.fillExtrusionHeightTransition(transition) }
    /**
     * Returns the opacity exactly as Mapbox reports it, so a null passes through without any
     * default filled in.
     */
    override fun opacity(): Double? = layer.fillExtrusionOpacity
    override fun opacity(opacity: Double) { layer.fillExtrusionOpacity(opacity) }
    override fun opacityTransition(transition: StyleTransition) { layer.fillExtrusionOpacityTransition(transition) }
    override fun verticalGradient(enabled: Boolean) { layer.fillExtrusionVerticalGradient(enabled) }
    override fun emissiveStrength(strength: Double) { layer.fillExtrusionEmissiveStrength(strength) }
    /**
     * Mapbox draws only the features for which the predicate evaluates to true.
     */
    override fun setFilter(predicate: Expression) { layer.filter(predicate) }
    /**
     * The list holds the x and y shift, in that order, in pixels.
     */
    override fun translate(offset: List<Double>) { layer.fillExtrusionTranslate(offset) }
    /**
     * The value must be one of FILL_EXTRUSION_TRANSLATE_ANCHOR; any other value throws
     * ClassCastException.
     */
    override fun translateAnchor(anchor: Any) { layer.fillExtrusionTranslateAnchor(anchor as FillExtrusionTranslateAnchor) }
    override fun translateTransition(transition: StyleTransition) { layer.fillExtrusionTranslateTransition(transition) }

    /**
     * A hidden layer stays in the style with all its properties, so showing it again needs only
     * this call.
     */
    override fun visible(visible: Boolean) {
        layer.visibility(if (visible) Visibility.VISIBLE else Visibility.NONE)
    }
}

/**
 * Holds the map-relative anchor first and the viewport-relative anchor second, so callers can
 * choose one without naming the Mapbox enum.
 */
internal val FILL_EXTRUSION_TRANSLATE_ANCHOR =
    MapboxSurface(FillExtrusionTranslateAnchor.MAP, FillExtrusionTranslateAnchor.VIEWPORT)
