/*
 * Supplies tiles to a layer: their size, their count and the covering tile at each index, plus a
 * cached-buffer lookup or a cancellable load for a tile at a given time.
 */
package com.weather.pangea.renderer

import com.weather.pangea.cache.Tile
import com.weather.pangea.cache.TmsTile
import java.nio.ByteBuffer

interface LayerIO {
    fun tile_size(): Int
    fun tile_count(): Int
    fun tile_cover(index: Int): TmsTile

    fun cached(tile: Tile, time: Long): ByteBuffer?
    fun load(tile: Tile, time: Long): Task

    interface Task {
        fun cancel()
    }
}
