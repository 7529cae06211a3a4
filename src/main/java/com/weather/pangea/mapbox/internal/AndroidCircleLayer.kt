/*
 * Adapts a Mapbox circle layer to the CircleLayer interface. Expression setters forward to the
 * matching circle property. Enum-typed options arrive as Any and are cast to the Mapbox enum
 * types. The module-level values at the end pair the MAP and VIEWPORT choices for those casts.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.properties.generated.CirclePitchAlignment
import com.mapbox.maps.extension.style.layers.properties.generated.CirclePitchScale
import com.mapbox.maps.extension.style.layers.properties.generated.CircleTranslateAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.types.StyleTransition
import com.mapbox.maps.extension.style.layers.generated.CircleLayer as MapboxCircleLayer

/**
 * Wraps a Mapbox circle layer; each setter writes the matching circle property straight onto that
 * layer.
 */
internal class AndroidCircleLayer(override val layer: MapboxCircleLayer) : AndroidMapboxLayer(), CircleLayer {
    // A null source layer leaves the current one unchanged
    override var tileSourceLayer: String?
        get() = layer.sourceLayer
        set(value) { if (value != null) layer.sourceLayer(value) }

    /**
     * Transition setters only control how their property animates when it changes; they do not set
     * the property itself.
     */
    override fun color(color: Expression) { layer.circleColor(color) }
    override fun colorTransition(transition: StyleTransition) { layer.circleColorTransition(transition) }
    override fun radius(radius: Expression) { layer.circleRadius(radius) }
    override fun radiusTransition(transition: StyleTransition) { layer.circleRadiusTransition(transition) }
    override fun blur(blur: Expression) { layer.circleBlur(blur) }
    override fun blurTransition(transition: StyleTransition) { layer.circleBlurTransition(transition) }
    /**
     * An unset opacity reads back as the literal 1.0 instead of null, so callers always get an
     * expression.
     */
    override fun opacity(): Expression = layer.circleOpacityAsExpression ?: 1.0.toLiteral()
    override fun opacity(opacity: Expression) { layer.circleOpacity(opacity) }
    override fun opacityTransition(transition: StyleTransition) { layer.circleOpacityTransition(transition) }
    override fun strokeWidth(width: Expression) { layer.circleStrokeWidth(width) }
    override fun strokeWidthTransition(transition: StyleTransition) { layer.circleStrokeWidthTransition(transition) }
    override fun strokeColor(strokeColor: Expression) { layer.circleStrokeColor(strokeColor) }
    override fun strokeColorTransition(transition: StyleTransition) { layer.circleStrokeColorTransition(transition) }
    /**
     * Same fallback as opacity: an unset stroke opacity reads back as 1.0.
     */
    override fun strokeOpacity(): Expression = layer.circleStrokeOpacityAsExpression ?: 1.0.toLiteral()
    override fun strokeOpacity(strokeOpacity: Expression) { layer.circleStrokeOpacity(strokeOpacity) }
    override fun strokeOpacityTransition(transition: StyleTransition) { layer.circleStrokeOpacityTransition(transition) }
    /**
     * The value must be one of CIRCLE_PITCH_SCALE; any other value throws ClassCastException.
     */
    override fun pitchScale(pitchScale: Any) { layer.circlePitchScale(pitchScale as CirclePitchScale) }
    /**
     * The value must be one of CIRCLE_PITCH_ALIGNMENT; any other value throws ClassCastException.
     */
    override fun pitchAlignment(pitchAlignment: Any) { layer.circlePitchAlignment(pitchAlignment as CirclePitchAlignment) }
    /**
     * The sort key orders overlapping circles within this layer.
     */
    override fun sortKey(key: Expression) { layer.circleSortKey(key) }
    override fun emissiveStrength(strength: Double) { layer.circleEmissiveStrength(strength) }
    /**
     * Features for which the predicate is false are not drawn.
     */
    override fun setFilter(predicate: Expression) { layer.filter(predicate) }
    /**
     * The offset is a two-element list, x then y.
     */
    override fun translate(offset: List<Double>) { layer.circleTranslate(offset) }
    /**
     * Cast just like the pitch options, so only CIRCLE_TRANSLATE_ANCHOR values get through and any
     * other value throws ClassCastException.
     */
    override fun translateAnchor(anchor: Any) { layer.circleTranslateAnchor(anchor as CircleTranslateAnchor) }
    override fun translateTransition(transition: StyleTransition) { layer.circleTranslateTransition(transition) }

    /**
     * Hides the layer without removing it, so its properties stay set while it is hidden.
     */
    override fun visible(visible: Boolean) {
        layer.visibility(if (visible) Visibility.VISIBLE else Visibility.NONE)
    }
}

/**
 * The circle values that pitchAlignment, pitchScale and translateAnchor cast back.
 */
internal val CIRCLE_PITCH_ALIGNMENT = MapboxSurface(CirclePitchAlignment.MAP, CirclePitchAlignment.VIEWPORT)
internal val CIRCLE_PITCH_SCALE = MapboxSurface(CirclePitchScale.MAP, CirclePitchScale.VIEWPORT)
internal val CIRCLE_TRANSLATE_ANCHOR = MapboxSurface(CircleTranslateAnchor.MAP, CircleTranslateAnchor.VIEWPORT)
