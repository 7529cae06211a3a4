/*
 * Declares the fill-layer style operations as Mapbox expressions, transitions and flags, so a fill
 * layer can be styled through this interface.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.types.StyleTransition

internal interface FillLayer : MapboxLayer {
  fun antialias(antialias: Boolean)
  fun color(color: Expression)
  fun colorTransition(transition: StyleTransition)
  fun outlineColor(color: Expression)
  fun outlineColorTransition(transition: StyleTransition)
  fun pattern(pattern: Expression)
  /**
   * May return null. FillLayerOpacityAdjuster keeps the value, whether null or not, as its base.
   */
  fun opacity(): Expression?
  fun opacity(opacity: Expression)
  fun opacityTransition(transition: StyleTransition)
  fun sortKey(key: Expression)
  fun emissiveStrength(strength: Double)
  var tileSourceLayer: String?
  fun setFilter(predicate: Expression)
  fun translate(offset: List<Double>)
  fun translateAnchor(anchor: Any)
  fun translateTransition(transition: StyleTransition)
  fun visible(visible: Boolean)
}
