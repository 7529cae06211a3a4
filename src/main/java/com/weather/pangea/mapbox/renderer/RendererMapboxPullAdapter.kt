/*
 * Base for adapters that draw a tiled source through a Mapbox custom layer. It owns a coroutine
 * scope, a RendererDataBinder running on that scope, and a subclass-supplied rendererLayer, which
 * is wrapped in a CustomLayer under a LayerGroup when layerNode is first read. bind passes the
 * loading tileset to the binder, then the display tileset. Only when the binder reports a change,
 * or an update is forced, is the layer reconfigured and shown with that tileset's time, or hidden.
 * dispose ends subscriptions, cancels the scope and destroys the binder's cache, and isDisposed
 * reports the scope's state.
 */
package com.weather.pangea.mapbox.renderer

import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.layer.PullAdapter
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.CustomLayer
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.mapbox.mapboxZoomOffset
import com.weather.pangea.mapbox.internal.RendererLayer
import com.weather.pangea.mapbox.internal.RendererTileLayer
import com.weather.pangea.source.Source
import com.weather.pangea.source.Tiled
import com.weather.pangea.source.Tileset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.CoroutineContext
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant

internal abstract class RendererMapboxPullAdapter<RendererLayerT, SourceT>(
  final override val map: AbstractMapboxViewport,
  source: SourceT,
  private val mapboxLayerId: String,
  mainCoroutineContext: CoroutineContext,
  dataProcessor: ((buffer: DataBuffer) -> Unit)? = null
) : MapboxAdapter, PullAdapter
where RendererLayerT : RendererLayer,
      RendererLayerT : RendererTileLayer,
      SourceT : Source,
      SourceT : Tiled
{

  // Stays null until layerNode is first read, so an earlier layerSlot change is only stored and
  // reaches the CustomLayer through its constructor.
  private var customLayer: CustomLayer? = null
  private var previousTileSet: Tileset? = null

  // The SupervisorJob keeps one failed child coroutine from cancelling the whole scope.
  protected val scope = CoroutineScope(SupervisorJob() + mainCoroutineContext)

  protected val dataBinder = RendererDataBinder(
    map = map,
    source = source,
    dataProcessor = dataProcessor,
    scope = scope)

  protected abstract val rendererLayer: RendererLayerT

  override var layerSlot: String? by PropertyDelegates.onChanged(null) {
    customLayer?.slot = it
  }

  override val layerNode: LayerGroup by lazy(LazyThreadSafetyMode.NONE) {
    val root = LayerGroup()
    val customLayer = CustomLayer(mapboxLayerId, rendererLayer, layerSlot)
    root.addChild(customLayer)
    this.customLayer = customLayer
    root
  }

  private val disposables = CompositeDisposable()

  // Becomes true once dispose has cancelled the scope.
  override val isDisposed: Boolean get() = !scope.isActive
  override val isLoadingChanged: EventSource<Boolean> get() = dataBinder.isLoadingChanged

  // Starts as true, and changes reach both the downloader and the layer's placeholders through
  // onBlendingChanged.
  protected var blendingEnabled: Boolean by PropertyDelegates.onChanged(true) { enabled ->
    onBlendingChanged(enabled)
  }

  protected open fun onBlendingChanged(enabled: Boolean) {
    dataBinder.changeBlending(enabled)
    rendererLayer.placeholdersEnabled = enabled
  }

  // Pushes the current placeholder, opacity and fade values to the layer and subscribes to later
  // changes, each of which repaints the map. Each call adds new subscriptions, all of them
  // released by dispose.
  protected fun configureStandardLayerProperties() {
    rendererLayer.placeholdersEnabled = blendingEnabled
    rendererLayer.opacity = layer.effectiveOpacity.toFloat()

    disposables += layer.effectiveOpacityChanged.subscribe {
      rendererLayer.opacity = it.toFloat()
      map.triggerRepaint()
    }

    setupFade()
  }

  private fun setupFade() {
    rendererLayer.setFadeIn(layer.fadeIn)
    disposables += layer.fadeInChanged.subscribe {
      rendererLayer.setFadeIn(it.value)
      map.triggerRepaint()
    }

    rendererLayer.setFadeOut(layer.fadeOut)
    disposables += layer.fadeOutChanged.subscribe {
      rendererLayer.setFadeOut(it.value)
      map.triggerRepaint()
    }
  }

  override fun changeSequence(sequence: TimeSequence?) {
    dataBinder.changeSequence(sequence)
  }

  override fun bind(displayTileset: Tileset?, loadingTileset: Tileset?) {
    // Loading is bound before display, so the preloader and the layer IO already hold the new
    // loading list when the display decision is made.
    dataBinder.bindLoading(loadingTileset)
    bindDisplay(displayTileset)
  }

  // forceUpdate lets a subclass show or hide the layer again even when the display tileset has not
  // changed.
  protected fun bindDisplay(displayTileset: Tileset?, forceUpdate: Boolean = false) {
    val isDataBinderRefresh = dataBinder.bindDisplay(displayTileset)

    if (isDataBinderRefresh || forceUpdate) {
      if (displayTileset == null) {
        hide()
      } else {
        show(displayTileset)
      }
    }
  }

  override fun prefetch(tileset: Tileset?) {
    dataBinder.prefetch(tileset)
  }

  private fun show(tileset: Tileset) {
    configure(tileset)
    val dataTime = tileset.dataTime
    // The layer time is in epoch milliseconds, and a tileset whose time is not an instant gives 0.
    rendererLayer.timeMs = dataTime
    rendererLayer.show()

    map.triggerRepaint()
  }

  protected fun configure(tileset: Tileset) {
    // Reconfiguring is skipped only when both the zoom range and the maximum bounds match the last
    // tileset. The first tileset always reconfigures, because its zoom range is compared against
    // null.
    if (tileset.zoomRange == previousTileSet?.zoomRange &&
        tileset.maximumBounds == previousTileSet?.maximumBounds) {
      return
    }

    previousTileSet = tileset
    reconfigureLayer(tileset)
  }

  protected open fun reconfigureLayer(tileset: Tileset) {
    rendererLayer.zoomOffset = tileset.mapboxZoomOffset
    rendererLayer.changeZoomRange(tileset.zoomRange.first.toDouble(), tileset.zoomRange.last.toDouble())
    rendererLayer.changeBoundingBox(
      west = tileset.maximumBounds.west,
      south = tileset.maximumBounds.south,
      east = tileset.maximumBounds.east,
      north = tileset.maximumBounds.north)
  }

  private fun hide() {
    rendererLayer.hide()
    map.triggerRepaint()
  }

  override fun retry() {
    dataBinder.retry()
  }

  override fun dispose() {
    // Subscriptions are released first so that no opacity or fade change touches the layer while
    // the scope is being cancelled and the cache destroyed.
    disposables.dispose()
    scope.cancel()
    dataBinder.destroy()
  }

}

val Tileset.dataTime: Long
    get() = time.dataTime

val DataTile<*>.dataTime: Long
    get() = time.dataTime

/**
 * A null time, or any time that is not a DataTimeInstant, gives 0L.
 */
val DataTime?.dataTime: Long
    get() = (this as? DataTimeInstant)?.instant?.toEpochMilliseconds() ?: 0L
