/*
 * Fetches float grid tiles that cover the view through a TiledGridSource and tracks them in a
 * TileGroup of requested and arrived tiles. Each fetch builds DataTiles from the tileset's tile
 * size and time and passes the current progress token in the options. When the source returns a
 * progress, it replaces the stored progress, which disposes the old one. The source's completion
 * handler refreshes the arrived tiles and then calls the supplied callback. cancel and
 * clearForRetry both drop the progress and reset the tiles.
 */
package com.weather.pangea.mapbox.particle

import com.weather.pangea.core.Tile
import com.weather.pangea.data.DataTile
import com.weather.pangea.mapbox.particle.ExperimentalParticleAdapter.TileGroup
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.Tileset
import com.weather.pangea.source.grid.TiledGridFetchOptions
import com.weather.pangea.source.grid.TiledGridSource

/**
 * Default [GridTileFetcher] that uses a [TiledGridSource] to fetch tiles.
 */
internal class SourceGridTileFetcher(
        private val source: TiledGridSource,
        private val callback: () -> Unit
) : GridTileFetcher {

    /**
     * The setter disposes the old progress only when a different value is assigned, so assigning
     * the same instance never disposes it.
     */
    private var progress: FetchProgress<List<DataTile<FloatArray>>>? = null
        set(value) {
            if (field != value) {
                field?.dispose()
                field = value
            }
        }

    override var tiles: TileGroup = TileGroup()
        private set

    override val isLoading: Boolean
        get() = progress?.isPending == true

    override val hasFailure: Boolean
        get() = progress?.failed?.let { it > 0 } ?: false

    override fun fetch(
            tileset: Tileset?,
            coveringTiles: Set<Tile>,
            preload: Boolean,
            blend: Boolean): Boolean {

        // A null tileset gives an empty tile list, which is still passed to the source.
        val dataTiles = tileset?.let {
            coveringTiles.map { DataTile<FloatArray>(it.x, it.y, it.z, tileset.tileSize, tileset.time) }
        } ?: listOf()

        val newProgress = source.fetch(
                dataTiles,
                TiledGridFetchOptions(blend, preload, progress?.token)
        ) {
            // Only availableTiles is replaced, so the requested set from the latest fetch is kept.
            tiles = tiles.copy(availableTiles = it.result.toSet())
            callback()
        }

        // If the source returns null, the old progress and tiles stay and false is returned.
        return newProgress
                ?.also {
                    progress = newProgress
                    tiles = TileGroup(dataTiles.toHashSet(), newProgress.result.toSet())
                }
                ?.let { true }
                ?: false
    }

    override fun cancel(): Boolean {
        val previous = progress
        progress = null
        tiles = TileGroup()
        // This returns true only when a progress was actually dropped.
        return previous != null
    }

    override fun clearForRetry(): Boolean {
        // Only a failed progress is cleared; a pending or successful one is left alone and false
        // is returned.
        return progress?.takeIf { it.failed > 0 }?.also {
            progress = null
            tiles = TileGroup()
        }?.let { true } ?: false
    }
}
