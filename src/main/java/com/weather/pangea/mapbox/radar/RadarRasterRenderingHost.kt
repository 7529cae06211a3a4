/*
 * Draws radar sweeps in a custom map layer. Setters called outside the render pass store palette,
 * opacity and sweep values in ThreadedReference holders, and the render callbacks call useCurrent
 * on them before reading renderValue. initialize builds a RadarRenderer and primes the cache.
 * render turns the current sweeps into cached representations and draws them lowest elevation
 * first. deinitialize and contextLost drop the renderer.
 */
package com.weather.pangea.mapbox.radar

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.data.RadarSweep
import com.weather.pangea.internal.graphics.CommandBuffer
import com.weather.pangea.internal.graphics.MapScene
import com.weather.pangea.internal.graphics.RenderContext
import com.weather.pangea.internal.graphics.RenderPassDescriptor
import com.weather.pangea.internal.graphics.radar.RadarRenderer
import com.weather.pangea.mapbox.RadarRenderingCache
import com.weather.pangea.mapbox.internal.CustomLayerRenderingHost
import com.weather.pangea.mapbox.internal.OpacitySettings
import com.weather.pangea.mapbox.internal.ThreadedReference
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.visual.RadarRasterStyle
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

internal class RadarRasterRenderingHost(
  style: RadarRasterStyle,
  opacitySettings: OpacitySettings,
  scope: CoroutineScope,
  backgroundContext: CoroutineContext,
  onDataConverted: () -> Unit,
) : CustomLayerRenderingHost {

  private var renderer: RadarRenderer? = null

  private val palette = ThreadedReference(style.palette)
  /**
   * A volatile field rather than a ThreadedReference, so a scale written by changeStyle reaches
   * the next render without a useCurrent step.
   */
  @Volatile
  private var elevationScale = style.elevationScale

  private val opacitySettings = ThreadedReference(opacitySettings)
  private val radarSweeps = ThreadedReference(RadarSweeps(emptyList()))

  private val cache = RadarRenderingCache(style.palette, scope, backgroundContext, onDataConverted)

  internal fun changeStyle(style: RadarRasterStyle) {
    palette.mainThreadValue = style.palette
    elevationScale = style.elevationScale
  }

  internal fun changeOpacity(opacity: Double) {
    opacitySettings.update { it.copy(opacity = opacity) }
  }

  internal fun changeFadeOut(fadeOut: DoubleRange?) {
    opacitySettings.update { it.copy(fadeOut = fadeOut) }
  }

  internal fun changeFadeIn(fadeIn: DoubleRange?) {
    opacitySettings.update { it.copy(fadeIn = fadeIn) }
  }

  override fun initialize(context: RenderContext) {
    // The latest palette is adopted first, so the new renderer and the cache start from the same
    // value.
    palette.useCurrent()

    val renderer = mapboxFactory.createRadarRenderer(context)
    renderer.initialize(palette.renderValue)
    cache.palette = palette.renderValue
    this.renderer = renderer

    radarSweeps.useCurrent()
    // The sorted list is discarded here, and the call only hands the current sweeps to the cache
    // before the first render.
    updateRepresentationsToRender()
  }

  override fun deinitialize() {
    renderer?.destroy()
    renderer = null

    cache.clean()
  }

  /**
   * The renderer is dropped without destroy and the cache is kept, so render returns early until
   * initialize runs again.
   */
  override fun contextLost() {
    renderer = null
  }

  internal fun render(sweeps: List<RadarSweep>) {
    this.radarSweeps.mainThreadValue = RadarSweeps(sweeps)
  }

  override fun render(
    scene: MapScene,
    commandBuffer: CommandBuffer,
    renderPassDescriptor: RenderPassDescriptor,
  ) {
    val renderer = this.renderer ?: return

    // The renderer is re-initialized only when useCurrent reports a new palette, which keeps
    // cache.palette equal to the renderer's.
    if (palette.useCurrent()) {
      renderer.initialize(palette.renderValue)
      cache.palette = palette.renderValue
    }

    opacitySettings.useCurrent()
    radarSweeps.useCurrent()

    val representations = updateRepresentationsToRender()

    val effectiveOpacity = opacitySettings.renderValue.calculateEffectiveOpacity(scene.zoomLevel)
      .toFloat()
    // A scale with no value at this zoom falls back to 1.0.
    val elevationScale = elevationScale.resolve(scene.zoomLevel) ?: 1.0

    for (representation in representations) {
      renderer.render(
        representation,
        effectiveOpacity,
        elevationScale,
        scene,
        commandBuffer,
        renderPassDescriptor,
      )
    }
  }

  /**
   * Sweeps with elevations 2.4, 0.5 and 1.5 are drawn in the order 0.5, 1.5, 2.4.
   */
  private fun updateRepresentationsToRender() =
    cache.createRepresentations(radarSweeps.renderValue.sweeps).sortedBy { it.sweep.elevation }
}
