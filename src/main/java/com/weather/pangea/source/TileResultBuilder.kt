/*
 * Collects the tiles for one fetch as cache hits, fetched results or placeholders, and turns them
 * into the result list on build.
 */
package com.weather.pangea.source

import com.weather.pangea.data.DataTile

internal interface TileResultBuilder<DataT> {
    fun add(tile: DataTile<DataT>)
    fun addFetched(requestedTile: DataTile<DataT>, resultTile: DataTile<DataT>)
    fun addPlaceholder(tile: DataTile<DataT>, placeholder: DataTile<DataT>?)
    fun build(): List<DataTile<DataT>>
}
