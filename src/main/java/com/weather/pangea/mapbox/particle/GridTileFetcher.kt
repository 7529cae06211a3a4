/*
 * Contract for a grid data fetcher. Callers pass a tileset and covering tiles to fetch, then read
 * loading, failure and tile-group state.
 */
package com.weather.pangea.mapbox.particle

import com.weather.pangea.core.Tile
import com.weather.pangea.source.Tileset

internal interface GridTileFetcher {
    val isLoading: Boolean
    val hasFailure: Boolean
    val tiles: ExperimentalParticleAdapter.TileGroup

    fun fetch(tileset: Tileset?, coveringTiles: Set<Tile>, preload: Boolean, blend: Boolean): Boolean
    fun cancel(): Boolean
    fun clearForRetry(): Boolean
}
