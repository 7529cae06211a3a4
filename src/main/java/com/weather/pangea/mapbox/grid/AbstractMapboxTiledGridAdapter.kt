/*
 * Base adapter that ties a grid layer's tiled source to a renderer layer and the pull adapter it
 * extends. Subclasses build the renderer and then must call finishInitialization, which stores it,
 * applies blending and standard properties, and subscribes to blending and draping changes. Those
 * subscriptions are collected in one composite so that dispose can drop them before the renderer
 * is destroyed on the render thread.
 */
package com.weather.pangea.mapbox.grid

import com.mapbox.maps.Style
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.Endian
import com.weather.pangea.core.flipBytes
import com.weather.pangea.core.platformEndianness
import com.weather.pangea.layer.grid.GridLayer
import com.weather.pangea.layer.grid.GridPullAdapter
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.internal.RendererDraping
import com.weather.pangea.mapbox.internal.RendererLayer
import com.weather.pangea.mapbox.internal.RendererTileLayer
import com.weather.pangea.mapbox.renderer.RendererMapboxPullAdapter
import com.weather.pangea.source.grid.TiledGridSource
import com.weather.pangea.visual.GridStyle
import kotlin.coroutines.CoroutineContext

@Suppress("LeakingThis")
internal abstract class AbstractMapboxTiledGridAdapter<RendererLayerT, StyleT : GridStyle>(
    map: AbstractMapboxViewport,
    final override val layer: GridLayer<StyleT>,
    source: TiledGridSource,
    mapboxLayerId: String,
    mainCoroutineContext: CoroutineContext
) : RendererMapboxPullAdapter<RendererLayerT, TiledGridSource>(
    map = map,
    source = source,
    mapboxLayerId = mapboxLayerId,
    mainCoroutineContext = mainCoroutineContext,
    dataProcessor = dataProcessor
), GridPullAdapter<StyleT>
        where RendererLayerT : RendererLayer, RendererLayerT : RendererTileLayer, RendererLayerT : RendererDraping {
    companion object {
        // Grid data arrives big-endian; flip it on platforms with a different byte order
        internal val dataProcessor: ((DataBuffer) -> Unit)? =
            if (platformEndianness != Endian.BIG) DataBuffer::flipBytes else null
    }

    /**
     * Null before finishInitialization and after dispose, and rendererLayer throws in both states.
     */
    private var _rendererLayer: RendererLayerT? = null
    final override val rendererLayer: RendererLayerT get() {
        return _rendererLayer ?: error("Accessing renderer layer after disposing")
    }

    /**
     * A plain flag toggled by activate and deactivate, with no other effect in this class.
     */
    private var active = false
    final override val isActive get() = active
    final override fun activate() {
        active = true
    }
    final override fun deactivate() {
        active = false
    }

    final override var mapboxStyle: Style? = null
    protected val disposables = CompositeDisposable()

    /**
     * The renderer is stored first so that rendererLayer resolves for every step that follows,
     * including the draping toggles.
     */
    protected fun finishInitialization(renderer: RendererLayerT) {
        _rendererLayer = renderer

        blendingEnabled = layer.blendingEnabled
        configureStandardLayerProperties()

        @Suppress("CAST_NEVER_SUCCEEDS") // it does actually
        disposables += layer.blendingEnabledChanged.subscribe { blendingEnabled = it }
        // On every change the draping flag is set to the new value and the map is repainted.
        disposables += map.drapingRequiredChanged.subscribe {
            if (it) {
                enableDraping()
            } else {
                disableDraping()
            }
            map.triggerRepaint()
        }
        // Applies the map's current draping requirement directly rather than relying on the
        // subscription to report it.
        if (map.isDrapingRequired) {
            enableDraping()
        }
    }

    private fun enableDraping() {
        rendererLayer.draping = true
    }

    private fun disableDraping() {
        rendererLayer.draping = false
    }

    /**
     * The isDisposed guard makes repeat calls no-ops. The bound reference rendererLayer::destroy
     * captures the renderer immediately, so nulling _rendererLayer afterwards does not affect the
     * destroy queued for the render thread.
     */
    override fun dispose() {
        if (isDisposed) return
        disposables.dispose()
        super.dispose()
        map.runOnRenderThread(rendererLayer::destroy)
        layerNode.clear()
        _rendererLayer = null
    }
}
