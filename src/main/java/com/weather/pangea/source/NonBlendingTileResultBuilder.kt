package com.weather.pangea.source

import com.weather.pangea.data.DataTile
import com.weather.pangea.data.TileState

/**
 * Builds the tiles to draw without blending: only the requested tiles that have loaded, in request
 * order, with no ancestors standing in for the others. [size] is the number of tiles requested.
 */
internal class NonBlendingTileResultBuilder<DataT>(size: Int) : TileResultBuilder<DataT> {
    // Keyed by the requested tile, in request order; null while the tile is on its way.
    private val tiles = LinkedHashMap<DataTile<DataT>, DataTile<DataT>?>(size)

    override fun add(tile: DataTile<DataT>) {
        tiles[tile] = tile
    }

    override fun addFetched(requestedTile: DataTile<DataT>, resultTile: DataTile<DataT>) {
        tiles[requestedTile] = resultTile
    }

    override fun addPlaceholder(tile: DataTile<DataT>, placeholder: DataTile<DataT>?) {
        tiles[tile] = null
    }

    override fun build(): List<DataTile<DataT>> =
        tiles.values.filterNotNull().filter { it.state == TileState.LOADED }
}
