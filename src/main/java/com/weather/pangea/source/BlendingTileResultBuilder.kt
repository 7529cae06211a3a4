package com.weather.pangea.source

import com.weather.pangea.data.DataTile
import com.weather.pangea.data.TileState

/**
 * Builds the tiles to draw while blending: every loaded tile, and for each tile still on its way
 * the cached ancestor standing in for it. [size] is the number of tiles requested.
 */
internal class BlendingTileResultBuilder<DataT>(size: Int) : TileResultBuilder<DataT> {
    // Keyed by the requested tile, in request order; the value is the tile drawn for it.
    private val tiles = LinkedHashMap<DataTile<DataT>, DataTile<DataT>>(size)

    override fun add(tile: DataTile<DataT>) {
        tiles[tile] = tile
    }

    override fun addFetched(requestedTile: DataTile<DataT>, resultTile: DataTile<DataT>) {
        // A failed load keeps its placeholder, if it had one.
        if (resultTile.state == TileState.LOADED) {
            tiles[requestedTile] = resultTile
        }
    }

    override fun addPlaceholder(tile: DataTile<DataT>, placeholder: DataTile<DataT>?) {
        if (placeholder != null) {
            tiles[tile] = placeholder
        }
    }

    // Several tiles can share one ancestor as placeholder, which is drawn once.
    override fun build(): List<DataTile<DataT>> = tiles.values.distinct()
}
