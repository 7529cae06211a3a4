/*
 * Chooses the opacity adjuster that matches a layer's concrete type. For any other type, it logs
 * at Info level and returns UnsupportedLayerOpacityAdjuster.
 */
@file:JvmName("LayerOpacityAdjusterKt")

package com.weather.pangea.mapbox.internal

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity

private const val TAG = "LayerOpacityAdjuster"

/**
 * The first matching is-check wins, so the order matters only for a layer that implements more
 * than one of these interfaces.
 */
internal fun MapboxLayer.opacityAdjuster(): LayerOpacityAdjuster = when (this) {
  is FillLayer -> FillLayerOpacityAdjuster(this)
  is FillExtrusionLayer -> FillExtrusionLayerOpacityAdjuster(this)
  is LineLayer -> LineLayerOpacityAdjuster(this)
  is CircleLayer -> CircleLayerOpacityAdjuster(this)
  is SymbolLayer -> SymbolLayerOpacityAdjuster(this)
  is BackgroundLayer -> BackgroundLayerOpacityAdjuster(this)
  is HeatmapLayer -> HeatmapLayerOpacityAdjuster(this)
  else -> {
    val severity = Severity.Info
    // The message is built and sent to each configured writer only when the minimum severity is at
    // or below Info.
    if (PangeaLogConfig.minSeverity <= severity) {
      val message = "Do not support adjusting opacity of $this"
      val tag = "${PangeaLogConfig.tag}: $TAG"
      for (writer in PangeaLogConfig.logWriterList) {
        writer.log(severity, message, tag, null)
      }
    }
    UnsupportedLayerOpacityAdjuster
  }
}

/**
 * A null expression becomes just the multiplier literal, so null times 0.5 gives the literal 0.5.
 * Otherwise the result is the product of the multiplier literal and the expression.
 */
private operator fun Expression?.times(multiplier: Double): Expression =
  if (this == null) multiplier.toLiteral() else product(multiplier.toLiteral(), this)
