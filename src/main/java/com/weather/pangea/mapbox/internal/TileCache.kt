package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime

/**
 * Keeps downloaded tile data by tile and time until the time is deleted or the cache destroyed.
 */
public interface TileCache {
    /**
     * @return false when the cache is destroyed and nothing was saved
     */
    public fun save(tile: DataTile<*>, data: DataBuffer): Boolean

    public fun load(tile: DataTile<*>): DataBuffer?

    public fun contains(tile: DataTile<*>): Boolean

    public fun deleteTime(dataTime: DataTime)

    public fun destroy()
}
