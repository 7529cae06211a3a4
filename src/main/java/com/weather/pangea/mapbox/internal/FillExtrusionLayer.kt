/*
 * Declares the fill-extrusion style operations for a Mapbox fill-extrusion layer. Unlike the other
 * layer interfaces here, its opacity is a plain Double rather than an expression, and the getter
 * may return null.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.types.StyleTransition

internal interface FillExtrusionLayer : MapboxLayer {
  fun base(base: Expression)
  fun baseTransition(transition: StyleTransition)
  fun color(color: Expression)
  fun colorTransition(transition: StyleTransition)
  fun pattern(pattern: Expression)
  fun height(height: Expression)
  fun heightTransition(transition: StyleTransition)
  /**
   * May return null, which FillExtrusionLayerOpacityAdjuster treats as 1.0.
   */
  fun opacity(): Double?
  fun opacity(opacity: Double)
  fun opacityTransition(transition: StyleTransition)
  fun verticalGradient(enabled: Boolean)
  fun emissiveStrength(strength: Double)
  var tileSourceLayer: String?
  fun setFilter(predicate: Expression)
  fun translate(offset: List<Double>)
  fun translateAnchor(anchor: Any)
  fun translateTransition(transition: StyleTransition)
  fun visible(visible: Boolean)
}
