/*
 * Exposes a renderer Draping object's enableDraping flag as a read-write property and keeps no
 * state of its own.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.renderer.Draping

internal class DrapingWrapper(
  private val draper: Draping,
) : RendererDraping {
  override var draping: Boolean
    get() = draper.enableDraping
    set(value) {
      draper.enableDraping = value
    }
}
