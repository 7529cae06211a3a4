/*
 * Supplies a tile layer's geometry to a Mapbox style by building a TileLayerGeometrySource from
 * the layer's id, scheme, size and position each time a style is provided.
 */
package com.weather.pangea.mapbox.debug

import com.mapbox.maps.Style
import com.weather.pangea.layer.debug.TileLayer
import kotlin.coroutines.CoroutineContext

/**
 * Implements [TileLayerSourceManager] for [MapboxAdapter]s.
 */
internal class MapTileLayerSourceManager(
    private val layer: TileLayer,
    private val mainCoroutineContext: CoroutineContext
) : TileLayerSourceManager {
    override val updateRecreatesSource: Boolean = true

    private var geometrySource: TileLayerGeometrySource? = null

    override fun createSource(style: Style) {
        // Disposes any earlier source first, so at most one source is held at a time.
        geometrySource?.dispose()
        geometrySource = TileLayerGeometrySource(
            layer.id,
            layer.scheme,
            layer.size,
            layer.position,
            style,
            mainCoroutineContext
        )
    }

    override fun update() {
        //we have nothing to do
    }

    override fun onStyleGone() {
        // Drops the reference without calling dispose.
        geometrySource = null
    }

    override fun dispose() {
        geometrySource?.dispose()
    }
}
