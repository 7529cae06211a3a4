/*
 * Renders speed/direction particle animation through a Mapbox custom layer that wraps a
 * ParticleCustomLayer host. The main fetcher loads the tileset being loaded and hands each result,
 * with the currently displayed tileset, to ParticleDisplay. A second fetcher only prefetches.
 * Layer and map property changes are forwarded straight to the host. bind records the displayed
 * tileset, refreshes bounds, starts fetching, and then starts or stops a repaint loop on a
 * main-thread coroutine scope. dispose drops every subscription and fetcher and cancels that
 * scope, which also stops the loop and any pending launches.
 */
package com.weather.pangea.mapbox.particle

import com.mapbox.maps.Style
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.Tile
import com.weather.pangea.core.nullableSubscribe
import com.weather.pangea.data.DataTile
import com.weather.pangea.layer.particle.ParticleLayer
import com.weather.pangea.layer.particle.SpeedDirectionMovement
import com.weather.pangea.layer.particle.SpeedDirectionTiledParticlePullAdapter
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.CustomLayer
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.mapbox.internal.OpacitySettings
import com.weather.pangea.source.particle.SpeedDirectionParticleSource
import com.weather.pangea.source.particle.SpeedDirectionParticleTileset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val PERIOD_PER_FRAME_MS = 16L

/**
 * [MapboxAdapter] rendering particle animations using a Mapbox custom layer.
 * @see [ParticleCustomLayer]
 */
internal class ExperimentalParticleAdapter(
    override val map: AbstractMapboxViewport,
    override val layer: ParticleLayer<SpeedDirectionParticleSource>,
    source: SpeedDirectionParticleSource
) : SpeedDirectionTiledParticlePullAdapter, MapboxAdapter {

    override var mapboxStyle: Style? = null

    /**
     * Each new slot value is pushed to the custom layer. The custom layer itself is first built
     * with the slot value current during init.
     */
    override var layerSlot: String? by PropertyDelegates.onChanged(null) { customLayer.slot = it }

    override val layerNode: LayerGroup
    private val customLayer: CustomLayer
    /**
     * The layer's movement must be a SpeedDirectionMovement, otherwise this cast throws during
     * construction. The host starts from the layer's current style, opacity, fades and the map
     * projection.
     */
    private val host: ParticleCustomLayer = ParticleCustomLayer(layer.style, layer.movement as SpeedDirectionMovement, source.speedUnits, source.directionUnits, OpacitySettings(layer.effectiveOpacity, layer.fadeIn, layer.fadeOut), map.projection)

    private val display: ParticleDisplay
    private val fetcher: ParticleFetcher
    private val prefetcher: ParticleFetcher
    private val disposables = CompositeDisposable()

    /**
     * SupervisorJob keeps one failing child (repaint loop, prefetch, activation) from cancelling
     * the others. Main.immediate keeps the work on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var prefetchActivateJob: Job? = null
    private var simulationJob: Job? = null

    /**
     * Holds the displayed tileset from the last bind call. It is compared on the next bind and
     * passed to display.show whenever the fetcher delivers tiles.
     */
    private var displayTileset: SpeedDirectionParticleTileset? = null

    init {
        // Set up layer.
        customLayer = CustomLayer("${layer.id}_particles", host, layerSlot)
        layerNode = LayerGroup()
        layerNode.addChild(customLayer)
        // Set up display and fetchers.
        display = ParticleDisplay(host)
        // The main fetcher differs from the prefetcher only in its third argument and in having a
        // result callback. The callback reads displayTileset at delivery time, not at fetch time.
        fetcher = ParticleFetcher(map, layer.source, false, true) { tileset, tiles ->
            display.show(displayTileset, tileset, tiles)
        }
        prefetcher = ParticleFetcher(map, layer.source, true, true)
        // Both fetchers are registered here so dispose releases them together with the property
        // subscriptions.
        disposables += fetcher
        disposables += prefetcher

        // Observe property changes.
        disposables += layer.styleChanged.subscribe(host::changeStyle)
        // Applies the same SpeedDirectionMovement cast as construction to every later movement
        // change.
        disposables += layer.movementChanged.subscribe { host.changeMovement(it as SpeedDirectionMovement) }
        disposables += layer.effectiveOpacityChanged.subscribe(host::changeOpacity)
        disposables += layer.fadeInChanged.nullableSubscribe(host::changeFadeIn)
        disposables += layer.fadeOutChanged.nullableSubscribe(host::changeFadeOut)
        disposables += map.projectionChanged.subscribe(host::changeProjection)
    }

    /**
     * Loading state reflects only the main fetcher, so prefetching never reports as loading.
     */
    override val isLoadingChanged: EventSource<Boolean> get() = fetcher.isLoadingChanged()

    override fun activate() {
        fetcher.activate()
        // The prefetcher is activated asynchronously on the adapter's scope.
        prefetchActivateJob = scope.launch { prefetcher.activate() }
    }

    override val isActive: Boolean get() = fetcher.isActive
    override val isDisposed: Boolean get() = disposables.isDisposed

    override fun deactivate() {
        // The pending prefetcher activation is cancelled first, so a launch that has not run yet
        // cannot re-activate the prefetcher after this deactivate.
        prefetchActivateJob?.cancel()
        prefetchActivateJob = null
        fetcher.deactivate()
        prefetcher.deactivate()
    }

    override fun bind(displayTileset: SpeedDirectionParticleTileset?, loadingTileset: SpeedDirectionParticleTileset?) {
        // tilesetChanged is passed to fetch. For example, binding tileset A twice passes true the
        // first time (from null) and false the second time.
        val tilesetChanged = displayTileset != this.displayTileset
        this.displayTileset = displayTileset
        // Bounds are refreshed on every bind, even when neither tileset changed.
        host.changeBounds(map.bounds)
        fetcher.fetch(loadingTileset, tilesetChanged)
        // A non-null display tileset updates the host's tile size and ensures the repaint loop
        // runs. A null one stops the loop.
        if (displayTileset != null) {
            host.changeTileSize(displayTileset.speedTileset.tileSize)
            show()
        } else {
            hide()
        }
    }

    private fun show() {
        // The null check stops repeated binds from starting a second repaint loop.
        if (simulationJob == null) {
            simulationJob = scope.launch {
                while (true) {
                    map.triggerRepaint()
                    // Repaint about 60 times per second.
                    delay(16)
                }
            }
        }
    }

    private fun hide() {
        simulationJob?.cancel()
        simulationJob = null
        // One last repaint lets the map redraw after the loop has stopped.
        map.triggerRepaint()
    }

    override fun prefetch(tileset: SpeedDirectionParticleTileset?) {
        // Each call launches its own untracked coroutine; only dispose cancels it, through the
        // scope.
        scope.launch { prefetcher.fetch(tileset, false) }
    }

    /**
     * Failure reporting and retry cover the main fetcher only, not the prefetcher.
     */
    override fun attachFailureListener(listener: (Any?) -> Unit) = fetcher.attachFailureListener(listener)
    override fun retry() = fetcher.retry()

    override fun dispose() {
        disposables.dispose()
        scope.cancel()
    }

    /**
     * Groups the covering map tiles with the speed, direction and style data tile groups. Every
     * part defaults to empty.
     */
    data class Tiles(
        internal val coveringTiles: Set<Tile> = setOf(),
        internal val speedTiles: TileGroup = TileGroup(),
        internal val directionTile: TileGroup = TileGroup(),
        internal val styleTiles: TileGroup = TileGroup()
    )

    /**
     * Separates the data tiles that cover the view from those already available. The defaults give
     * the empty group used by EmptyGridFetcher.
     */
    data class TileGroup(
        internal val coveringTiles: Set<DataTile<FloatArray>> = setOf(),
        internal val availableTiles: Set<DataTile<FloatArray>> = setOf()
    )
}
