/*
 * Declares the circle-layer style operations as Mapbox expressions, transitions and plain values,
 * so a circle layer can be styled through this interface. The opacity and stroke-opacity getters
 * are read once by CircleLayerOpacityAdjuster, which then writes adjusted values back through the
 * matching setters.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.types.StyleTransition

internal interface CircleLayer : MapboxLayer {
  fun color(color: Expression)
  fun colorTransition(transition: StyleTransition)
  fun radius(radius: Expression)
  fun radiusTransition(transition: StyleTransition)
  fun blur(blur: Expression)
  fun blurTransition(transition: StyleTransition)
  /**
   * Returns a non-null expression, which CircleLayerOpacityAdjuster keeps as the base value for
   * every later adjustment.
   */
  fun opacity(): Expression
  fun opacity(opacity: Expression)
  fun opacityTransition(transition: StyleTransition)
  fun strokeWidth(width: Expression)
  fun strokeWidthTransition(transition: StyleTransition)
  fun strokeColor(strokeColor: Expression)
  fun strokeColorTransition(transition: StyleTransition)
  fun strokeOpacity(): Expression
  fun strokeOpacity(strokeOpacity: Expression)
  fun strokeOpacityTransition(transition: StyleTransition)
  fun pitchScale(pitchScale: Any) // use of any due to mapbox type complexities
  fun pitchAlignment(pitchAlignment: Any) // use of any due to mapbox type complexities
  fun sortKey(key: Expression)
  fun emissiveStrength(strength: Double)
  var tileSourceLayer: String?
  fun setFilter(predicate: Expression)
  fun translate(offset: List<Double>)
  fun translateAnchor(anchor: Any)
  fun translateTransition(transition: StyleTransition)
  fun visible(visible: Boolean)
}
