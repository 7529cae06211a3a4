/*
 * Declares the heatmap-layer style operations used by this package. Color, intensity, radius and
 * weight all take Mapbox expressions.
 */
package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.types.StyleTransition

internal interface HeatmapLayer : MapboxLayer {
  fun color(color: Expression)
  /**
   * Nullable getter that HeatmapLayerOpacityAdjuster reads once to get its base opacity.
   */
  fun opacity(): Expression?
  fun opacity(opacity: Expression)
  fun opacityTransition(transition: StyleTransition)
  fun intensity(intensity: Expression)
  fun intensityTransition(transition: StyleTransition)
  fun radius(radius: Expression)
  fun radiusTransition(transition: StyleTransition)
  fun weight(weight: Expression)
  var tileSourceLayer: String?
  fun setFilter(predicate: Expression)
  fun visible(visible: Boolean)
}
