/*
 * Computes a zoom-dependent opacity factor from optional fade-in and fade-out zoom ranges.
 */
@file:JvmName("LayerFadeKt")

package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.visual.interpolateDouble

/**
 * The checks run in order: a zoom at or below fadeIn.first, or at or above fadeOut.last, gives 0;
 * a zoom inside a range uses interpolateDouble on its fraction through that range; otherwise the
 * result is 1. The edge checks come first, so a range whose ends are equal never divides by zero.
 * For example, fadeIn 4..6 at zoom 5 gives the fraction (5-4)/(6-4) = 0.5.
 */
internal fun calculateFadeOpacity(
  zoomLevel: Double,
  fadeIn: DoubleRange?,
  fadeOut: DoubleRange?,
) = when {
  (fadeIn != null) && (zoomLevel <= fadeIn.first) -> 0.0
  (fadeOut != null) && (zoomLevel >= fadeOut.last) -> 0.0
  (fadeIn != null) && (zoomLevel in fadeIn) -> interpolateDouble(
    0.0,
    1.0,
    (zoomLevel - fadeIn.first) / (fadeIn.last - fadeIn.first)
  )
  (fadeOut != null) && (zoomLevel in fadeOut) -> interpolateDouble(
    1.0,
    0.0,
    (zoomLevel - fadeOut.first) / (fadeOut.last - fadeOut.first)
  )
  else -> 1.0
}
