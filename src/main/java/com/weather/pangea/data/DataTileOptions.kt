/*
 * Mutable builder of optional tile settings; each with-method sets one field and returns the same
 * instance for chaining, and DataTile's options constructor copies the fields out.
 */
package com.weather.pangea.data

import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.geography.TileScheme

class DataTileOptions<DataT> {
    /**
     * Non-null data here makes the resulting DataTile LOADED, whatever state is set.
     */
    var data: DataT? = null
    var time: DataTime? = null
    var size = Tile.SIZE_256
    var state = TileState.UNLOADED
    var scheme = TileScheme.WMTS

    fun withSize(size: Size): DataTileOptions<DataT> {
        this.size = size
        return this
    }

    fun withTime(time: DataTime?): DataTileOptions<DataT> {
        this.time = time
        return this
    }

    fun withData(data: DataT?): DataTileOptions<DataT> {
        this.data = data
        return this
    }

    fun withState(state: TileState): DataTileOptions<DataT> {
        this.state = state
        return this
    }

    fun withScheme(scheme: TileScheme): DataTileOptions<DataT> {
        this.scheme = scheme
        return this
    }
}
