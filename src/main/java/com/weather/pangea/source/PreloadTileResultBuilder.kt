/*
 * A tile result builder that drops every fetched, placeholder or plain tile it is given, so build
 * yields an empty list.
 */
package com.weather.pangea.source

import com.weather.pangea.data.DataTile

internal class PreloadTileResultBuilder<DataT> : TileResultBuilder<DataT> {
    override fun addFetched(requestedTile: DataTile<DataT>, resultTile: DataTile<DataT>) {}
    override fun addPlaceholder(tile: DataTile<DataT>, placeholder: DataTile<DataT>?) {}
    override fun add(tile: DataTile<DataT>) {}
    override fun build(): List<DataTile<DataT>> = emptyList()
}
