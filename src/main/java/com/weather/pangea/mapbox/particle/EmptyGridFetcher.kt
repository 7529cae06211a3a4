/*
 * A grid tile fetcher that never loads and never fails. It holds an empty tile group, and its
 * fetch, cancel and clearForRetry calls all return false.
 */
package com.weather.pangea.mapbox.particle

import com.weather.pangea.core.Tile
import com.weather.pangea.source.Tileset

internal object EmptyGridFetcher : GridTileFetcher {

    override val isLoading = false
    override val hasFailure = false

    override val tiles = ExperimentalParticleAdapter.TileGroup()

    override fun fetch(tileset: Tileset?, coveringTiles: Set<Tile>, preload: Boolean, blend: Boolean): Boolean {
        return false
    }

    override fun cancel() = false
    override fun clearForRetry(): Boolean = false
}
