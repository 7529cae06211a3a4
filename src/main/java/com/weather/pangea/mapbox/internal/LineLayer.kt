/*
 * Declares what a wrapped Mapbox line layer exposes: paint and layout setters that take Mapbox
 * style expressions or plain values. Most animatable properties also have a matching setter that
 * takes a StyleTransition. Callers build the line's look through these calls and never touch the
 * underlying Mapbox layer directly.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.types.StyleTransition

/**
 * Wrapper class for a linear tile layer.
 */
public interface LineLayer : MapboxLayer {

    public fun blur(blur: Expression)

    public fun blurTransition(transition: StyleTransition)

    public fun cap(cap: Any)

    public fun color(color: Expression)

    public fun colorTransition(transition: StyleTransition)

    public fun dashArray(dashArray: List<Double>)

    public fun emissiveStrength(strength: Double)

    public fun gapWidth(gapWidth: Expression)

    public fun gapWidthTransition(transition: StyleTransition)

    public var tileSourceLayer: String?

    public fun gradient(gradient: Expression)

    public fun join(join: Expression)

    public fun miterLimit(limit: Double)

    public fun offset(offset: Expression)

    public fun offsetTransition(transition: StyleTransition)

    /**
     * Returns the current opacity expression, which may be null. LineLayerOpacityAdjuster reads it
     * once as its baseline before it overwrites the opacity through opacity(Expression).
     */
    public fun opacity(): Expression?

    public fun opacity(opacity: Expression)

    public fun opacityTransition(transition: StyleTransition)

    public fun pattern(pattern: Expression)

    public fun roundLimit(limit: Double)

    public fun setFilter(predicate: Expression)

    public fun sortKey(key: Expression)

    public fun translate(offset: List<Double>)

    public fun translateAnchor(anchor: Any)

    public fun translateTransition(transition: StyleTransition)

    public fun visible(visible: Boolean)

    /**
     * Width and gapWidth take expressions, so either value can vary by zoom or by feature data
     * rather than being fixed.
     */
    public fun width(width: Expression)

    public fun widthTransition(transition: StyleTransition)
}
