/*
 * Connects a RasterLayer to a Mapbox style through a custom raster source. The fetcher loads tiles
 * for the tileset being loaded and passes them, with the displayed tileset, to TilesetRenderer.
 * Once the source exists in the style, a Mapbox raster layer is created and added to the layer
 * group, and layer property events restyle it in place. The prefetcher works on the coroutine
 * scope for tilesets passed to prefetch. Callers activate, then bind and prefetch, then deactivate
 * and dispose.
 */
package com.weather.pangea.mapbox.raster

import com.mapbox.maps.Style
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.merge
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.layer.PullAdapter
import com.weather.pangea.layer.raster.RasterAdapter
import com.weather.pangea.layer.raster.RasterLayer
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.mapbox.createOpacityExpression
import com.weather.pangea.mapbox.custom.raster.CustomRasterSource
import com.weather.pangea.mapbox.internal.MapboxTransition
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.mapbox.internal.toLiteral
import com.weather.pangea.mapbox.internal.toMapboxRaster
import com.weather.pangea.source.Tileset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import com.weather.pangea.mapbox.internal.RasterLayer as MapboxRasterLayer

internal class MapboxRasterAdapter(
  override val map: AbstractMapboxViewport,
  override val layer: RasterLayer,
  mainCoroutineContext: CoroutineContext,
) : PullAdapter, MapboxAdapter, RasterAdapter {

  /**
   * SupervisorJob keeps one failed prefetch coroutine from cancelling the scope or its siblings.
   */
  private val scope = CoroutineScope(SupervisorJob() + mainCoroutineContext)

  private val customSource = CustomRasterSource(layer.id + "_source", layer.blendingEnabled)

  private val tilesetRenderer = TilesetRenderer(customSource)

  private var displayTileset: Tileset? = null

  /**
   * When tiles arrive, they are shown under the tileset last passed to bind, and the Mapbox layer
   * is created lazily once the source exists and no layer is present yet.
   */
  private val fetcher = RasterFetcher(map, layer.source, false, layer.blendingEnabled) { t, tiles ->
    tilesetRenderer.show(displayTileset, t, tiles)
    if (customSource.sourceExists && mapboxLayer == null) {
      createLayer()
    }
  }
  /**
   * Gets different flags from the fetcher and has no tile callback, so it never triggers layer
   * creation.
   */
  private val prefetcher = RasterFetcher(map, layer.source, true, false)
  private var prefetchActivateJob: Job? = null

  private val layerGroup = LayerGroup()

  /**
   * An existing layer moves to the new slot at once; if there is no layer yet, createLayer reads
   * layerSlot when it builds one.
   */
  override var layerSlot: String? by PropertyDelegates.onChanged<String?>(null) {
    mapboxLayer?.apply {
      slot = it
      layerGroup.updateStyle()
    }
  }

  override val isActive get() = fetcher.isActive
  override val isLoadingChanged: EventSource<Boolean> get() = fetcher.isLoadingChanged

  override var mapboxStyle: Style? = null
    set(value) {
      // The same style set twice is a no-op.
      if (field == value) return
      field = value

      customSource.updateMapboxStyle(value)
      // Dropping the layer reference on a null style lets the next style get a fresh layer once
      // the source exists.
      if (value == null) {
        layerGroup.clear()
        mapboxLayer = null
      } else if (customSource.sourceExists) {
        createLayer()
      }
    }

  override val layerNode get() = layerGroup

  override val isDisposed get() = disposables.isDisposed

  private var mapboxLayer: MapboxRasterLayer? = null

  private var disposables = CompositeDisposable().also {
    it += fetcher
    it += prefetcher

    it += layer.blendingEnabledChanged.subscribe { enabled ->
      customSource.updateBlendingEnabled(enabled)
      fetcher.changeBlend(enabled)
    }

    // Any one of these property events reapplies the whole style to the current layer, so
    // individual setters need no event of their own.
    it += merge(
      layer.brightnessChanged,
      layer.contrastChanged,
      layer.elevationChanged,
      layer.hueChanged,
      layer.interpolationChanged,
      layer.saturationChanged,
      layer.effectiveOpacityChanged,
      layer.fadeInChanged,
      layer.fadeOutChanged,
    ).subscribe {
      mapboxLayer?.style()
      layerGroup.updateStyle()
    }
  }

  private fun createLayer() {
    // Ids are derived from the layer id: id "temp" gives layer "temp_layer" on source
    // "temp_source", matching the custom source's name.
    mapboxLayer = mapboxFactory.createRasterLayer(
      layer.id + "_layer",
      layer.id + "_source",
    ).also { mapboxLayer ->
      mapboxLayer.emissiveStrength(1.0)
      mapboxLayer.style()
      mapboxLayer.slot = layerSlot
      layerGroup.addLayer(mapboxLayer)
    }
  }

  private fun MapboxRasterLayer.style() {
    // One transition is reused for every property that accepts one, and interpolation is set
    // without one.
    val mapboxTransition = MapboxTransition(0L, 0L)

    // The brightness range maps to min and max; a range 0.2..0.8 sets min 0.2 and max 0.8.
    brightnessMin(layer.brightness.first.toLiteral())
    brightnessMinTransition(mapboxTransition)

    brightnessMax(layer.brightness.last.toLiteral())
    brightnessMaxTransition(mapboxTransition)

    contrast(layer.contrast.toLiteral())
    contrastTransition(mapboxTransition)

    elevation(layer.elevation.meters.toLiteral())
    elevationTransition(mapboxTransition)

    hue(layer.hue.toLiteral())
    hueTransition(mapboxTransition)

    interpolation(layer.interpolation.toMapboxRaster())

    saturation(layer.saturation.toLiteral())
    saturationTransition(mapboxTransition)

    opacity(
      createOpacityExpression(
        layerOpacity = layer.effectiveOpacity,
        fadeIn = layer.fadeIn,
        fadeOut = layer.fadeOut,
        null,
      ),
    )
  }

  override fun activate() {
    fetcher.activate()
    // The job is kept so that deactivate can cancel the prefetcher activation if it has not run
    // yet.
    prefetchActivateJob = scope.launch {
      prefetcher.activate()
    }
  }

  override fun changeSequence(sequence: TimeSequence?) {
    // Intentionally empty.
  }

  override fun bind(displayTileset: Tileset?, loadingTileset: Tileset?) {
    // The new tileset is compared by equality before the field is overwritten: bind(A, B) then
    // bind(A, C) fetches C with tilesetChanged false.
    val tilesetChanged = displayTileset != this.displayTileset
    this.displayTileset = displayTileset
    fetcher.fetch(loadingTileset, tilesetChanged)
  }

  override fun prefetch(tileset: Tileset?) {
    // These coroutines are not tracked one by one; scope.cancel in dispose stops any still
    // pending.
    scope.launch {
      prefetcher.fetch(tileset, false)
    }
  }

  override fun attachFailureListener(listener: (Any?) -> Unit) {
    fetcher.attachFailureListener(listener)
  }

  override fun retry() {
    fetcher.retry()
  }

  override fun deactivate() {
    // The prefetch activation is cancelled first, so it cannot activate the prefetcher after it
    // has been deactivated.
    prefetchActivateJob?.cancel()
    prefetchActivateJob = null
    fetcher.deactivate()
    prefetcher.deactivate()
  }

  override fun dispose() {
    // Fetching stops and the coroutines end before the layers, subscriptions and source are torn
    // down; isDisposed follows the disposables.
    deactivate()
    scope.cancel()
    layerGroup.clear()
    disposables.dispose()
    customSource.dispose()
  }
}
