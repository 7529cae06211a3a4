/*
 * Base adapter that renders particles through a renderer wind layer inside a Mapbox custom layer.
 * One downloader and tile cache feed three consumers: layer IO (display and loading tilesets), a
 * preloader (loading tilesets, loading state, failures) and a prefetcher. Subclasses call bind and
 * prefetch with tilesets. bind shows or hides the renderer, and show configures zoom and bounds
 * once and starts a per-frame repaint loop. Layer style, opacity and fade changes are pushed to
 * the renderer. Activation is delegated to an ActivatableRunner. dispose releases everything and
 * destroys the renderer on the render thread.
 */
package com.weather.pangea.mapbox.particle

import com.mapbox.maps.Style
import com.weather.pangea.core.Activatable
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.coroutines.ActivatableRunner
import com.weather.pangea.layer.particle.ParticleLayer
import com.weather.pangea.layer.particle.ParticleTiledPullAdapter
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.CustomLayer
import com.weather.pangea.mapbox.LayerNode
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.mapbox.mapboxZoomOffset
import com.weather.pangea.mapbox.internal.RendererWindLayer
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.mapbox.renderer.CacheManager
import com.weather.pangea.mapbox.renderer.DataTileLayerIO
import com.weather.pangea.mapbox.renderer.DataTilePrefetcher
import com.weather.pangea.mapbox.renderer.DataTilePreloader
import com.weather.pangea.mapbox.renderer.RendererDownloadWorkCalculator
import com.weather.pangea.mapbox.renderer.dataTime
import com.weather.pangea.source.Tileset
import com.weather.pangea.source.particle.ParticleSource
import com.weather.pangea.visual.ColorLiteral
import com.weather.pangea.visual.IntLiteral
import com.weather.pangea.visual.Palette
import com.weather.pangea.visual.ParticleLineStyle
import com.weather.pangea.visual.ParticleSpriteStyle
import com.weather.pangea.visual.ParticleStyle
import com.weather.pangea.visual.a
import com.weather.pangea.visual.b
import com.weather.pangea.visual.g
import com.weather.pangea.visual.r

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Scales a fractional alpha to a 0–255 channel; for example, alpha 0.5 gives (0.5 * 255).toInt() =
 * 127.
 */
private const val MAX_COLOR_CHANNEL = 255

/**
 * A 16 ms delay between repaints gives roughly 62 frames per second.
 */
private const val PERIOD_PER_FRAME_MS = 16L

abstract class MapboxParticlePullAdapter<SourceT : ParticleSource, TilesetT>(
    final override val map: AbstractMapboxViewport,
    final override val layer: ParticleLayer<SourceT>,
    source: ParticleTiled,
    private val activatableRunner: ActivatableRunner = ActivatableRunner(layer.isActive)
) : MapboxAdapter, ParticleTiledPullAdapter<SourceT, TilesetT>, Activatable {

    private var simulationJob: Job? = null

    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    protected val tileCache = CacheManager()

    /**
     * Zoom offset, zoom range and bounds are taken only from the first tileset shown. Later
     * tilesets never reconfigure them.
     */
    private var needToConfigure = true

    /**
     * The downloader and the tile cache are shared by layerIO, the preloader and the prefetcher.
     */
    protected val downloader = ParticleDataTileDownloader(source, tileCache, scope, map.backgroundContext)

    private val layerIO = DataTileLayerIO(map, downloader, tileCache, scope)
    /**
     * The preloader and the prefetcher are built identically. They differ only in which tilesets
     * they receive: bind feeds the preloader, prefetch feeds the prefetcher.
     */
    private val preloader = DataTilePreloader(
        map,
        downloader,
        scope,
        RendererDownloadWorkCalculator(map, false)
    )
    private val prefetcher = DataTilePrefetcher(
        map,
        downloader,
        scope,
        RendererDownloadWorkCalculator(map, false)
    )
    final override var mapboxStyle: Style? = null

    /**
     * The renderer starts hidden and stays so until bind supplies a display tileset.
     */
    private val rendererLayer: RendererWindLayer = mapboxFactory.createWindLayer(layerIO).apply {
        hide()
        opacity = layer.opacity.toFloat()
    }

    private val opacityDisposable = layer.effectiveOpacityChanged
        .subscribe { opacity ->
            rendererLayer.opacity = opacity.toFloat()
        }

    /**
     * The slot reaches the custom layer only if layerNode has already been created. Before that,
     * the lazy creation reads the current layerSlot.
     */
    override var layerSlot: String? by PropertyDelegates.onChanged(null) { slot ->
        customLayer?.slot = slot
    }

    private var customLayer: CustomLayer? = null

    /**
     * The node is created on first access, on an unsynchronized lazy. The created layer is also
     * kept in customLayer so slot changes can reach it.
     */
    final override val layerNode: LayerNode by lazy(LazyThreadSafetyMode.NONE) {
        CustomLayer("${layer.id}_wind", rendererLayer, layerSlot).also { customLayer = it }
    }

    /**
     * Loading state comes from the preloader only, not from the prefetcher.
     */
    final override val isLoadingChanged: EventSource<Boolean>
        get() = preloader.isLoadingChanged

    private val disposables = CompositeDisposable()

    private val styleDisposable: Disposable

    /**
     * Lines are configured before sprites. Sprite setup needs to know whether lines exist, because
     * without lines it switches the renderer to solid-color mode.
     */
    private fun configureStyle(particleStyle: ParticleStyle) {
        configureStyle(particleStyle.lines)
        configureStyle(particleStyle.sprites, particleStyle.lines != null)
    }

    private fun configureStyle(lineStyle: ParticleLineStyle?) {
        // Absent lines are only hidden. The previous palette, color and tail length stay set in
        // the renderer.
        if (lineStyle == null) {
            rendererLayer.hideLines()
            return
        }
        rendererLayer.showLines()

        // A Palette switches the renderer to palette mode. A ColorLiteral passes its channels
        // unchanged except alpha, which is scaled. Any other color type leaves the color mode as
        // it was.
        when (val color = lineStyle.color) {
            is Palette -> {
                rendererLayer.configurePalette(color)
                rendererLayer.useColor(false)
            }
            is ColorLiteral -> {
                val value = color.value
                rendererLayer.useColor(true)
                rendererLayer.setColor(
                    value.r,
                    value.g,
                    value.b,
                    (value.a * MAX_COLOR_CHANNEL).toInt()
                )
            }
        }

        rendererLayer.setTailLength(lineStyle.length.toFloat())
    }

    private fun configureStyle(spriteStyle: ParticleSpriteStyle?, linesEnabled: Boolean) {
        // Missing sprites or an empty image list hide sprites.
        if (spriteStyle == null || spriteStyle.images.isEmpty()) {
            rendererLayer.hideSprites()
            return
        }
        // With lines present, the color mode chosen during line setup is kept.
        if (!linesEnabled) {
            rendererLayer.useColor(true)
        }
        val imageIndex = spriteStyle.imageIndex
        // Only an IntLiteral picks an image, and its value must index into images or the lookup
        // throws. For example, images [a, b] with IntLiteral(1) picks b. Any other index
        // expression falls back to the first image.
        val imageName = if (imageIndex is IntLiteral) {
            spriteStyle.images[imageIndex.value]
        } else {
            spriteStyle.images[0]
        }
        // The name is resolved against the map's registered images. An unregistered name hides
        // sprites.
        val image = map.images[imageName]
        if (image != null) {
            rendererLayer.showSprites()
            rendererLayer.setSprite(image.bitmap)
        } else {
            rendererLayer.hideSprites()
        }
    }

    /**
     * Each tileset becomes a list of zero or one. Loading lists always update, but show or hide
     * run only when the displayed list changes. For example, bind(A, B) then bind(A, C) only
     * switches loading to [C].
     */
    protected fun bind(
        displayTileset: Tileset?,
        loadingTileset: Tileset?
    ) {
        val loading = listOfNotNull(loadingTileset)
        val displayed = listOfNotNull(displayTileset)
        preloader.downloadTilesets = loading
        layerIO.loadingTilesets = loading
        if (layerIO.displayTilesets == displayed) {
            return
        } else {
            layerIO.displayTilesets = displayed
        }

        if (displayed.isEmpty()) {
            hide()
        } else {
            // Only the single displayed tileset, the first element, is shown.
            show(displayed[0])
        }
    }

    private fun show(tileset: Tileset) {
        configureTiledData(tileset)
        val dataTime = tileset.dataTime
        // The renderer time follows the data time of each newly displayed tileset.
        rendererLayer.timeMs = dataTime
        rendererLayer.show()

        // The null check stops repeated shows from starting a second repaint loop.
        if (simulationJob == null) {
            // Repaint once per frame while the particles are shown
            simulationJob = scope.launch {
                while (true) {
                    this@MapboxParticlePullAdapter.map.triggerRepaint()
                    delay(PERIOD_PER_FRAME_MS)
                }
            }
        }
    }

    private fun configureTiledData(tileset: Tileset) {
        if (needToConfigure) {
            needToConfigure = false
            // The zoom range's first and last levels become the renderer's double-valued range.
            // For example, 0..12 gives 0.0 and 12.0.
            rendererLayer.zoomOffset = tileset.mapboxZoomOffset
            rendererLayer.changeZoomRange(tileset.zoomRange.first.toDouble(), tileset.zoomRange.last.toDouble())
            with(tileset.maximumBounds) {
                rendererLayer.changeBoundingBox(west, south, east, north)
            }
        }
    }

    private fun hide() {
        simulationJob?.cancel()
        simulationJob = null
        // The loop is cancelled before hiding, and one final repaint lets the map redraw without
        // the particles.
        rendererLayer.hide()
        map.triggerRepaint()
    }

    protected fun prefetch(tileset: Tileset?) {
        // A null tileset empties the prefetch list.
        prefetcher.downloadTilesets = listOfNotNull(tileset)
    }

    override fun attachFailureListener(listener: (Any?) -> Unit) = preloader.attachFailureListener(listener)

    override fun retry() = preloader.retry()

    override fun dispose() {
        // isDisposed comes from the runner, which is disposed below, so repeat calls return here.
        if (isDisposed) {
            return
        }

        styleDisposable.dispose()
        opacityDisposable.dispose()
        disposables.dispose()
        activatableRunner.dispose()
        scope.cancel()
        // Destruction is posted to the render thread, after the scope has stopped the repaint
        // loop.
        map.runOnRenderThread {
            rendererLayer.destroy()
        }
    }

    override fun activate() {
        activatableRunner.activate()
    }

    override fun deactivate() {
        activatableRunner.deactivate()
    }

    override val isActive: Boolean
        get() = activatableRunner.isActive
    override val isDisposed: Boolean
        get() = activatableRunner.isDisposed

    /**
     * This init runs after every property initializer above, so the renderer exists when the
     * current style and fades are applied. Fade changes repaint immediately, since no loop may be
     * running.
     */
    init {
        with(layer) {
            configureStyle(layer.style)
            styleDisposable = styleChanged.subscribe { configureStyle(it) }

            rendererLayer.setFadeIn(fadeIn)
            disposables += layer.fadeInChanged.subscribe {
                rendererLayer.setFadeIn(it.value)
                this@MapboxParticlePullAdapter.map.triggerRepaint()
            }
            rendererLayer.setFadeOut(fadeOut)
            disposables += layer.fadeOutChanged.subscribe {
                rendererLayer.setFadeOut(it.value)
                this@MapboxParticlePullAdapter.map.triggerRepaint()
            }
        }

    }
}
