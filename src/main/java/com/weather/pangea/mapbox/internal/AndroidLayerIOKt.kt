/*
 * Bridges this package's layer IO to the renderer's layer IO contract. Each renderer tile becomes
 * a core Tile before the cache lookup or load. A cached result is unwrapped to its buffer, and the
 * Job returned by a load is wrapped as a cancellable task.
 */
@file:JvmName("AndroidLayerIOKt")

package com.weather.pangea.mapbox.internal

import com.weather.pangea.cache.TmsTile
import com.weather.pangea.core.Tile
import java.nio.ByteBuffer
import kotlinx.coroutines.Job
import com.weather.pangea.cache.Tile as PangeaTile
import com.weather.pangea.renderer.LayerIO as PangeaLayerIO

// Adapts this layer IO to the renderer's layer IO interface
internal fun LayerIO.toRenderer(): PangeaLayerIO = object : PangeaLayerIO {
    // Only the width of the tile size is reported, converted to Int, and the height is not
    // consulted.
    override fun tile_size(): Int = this@toRenderer.tileSize.width.toInt()
    override fun tile_count(): Int = 0
    override fun tile_cover(index: Int): TmsTile = throw UnsupportedOperationException("Not implemented")
    override fun cached(tile: PangeaTile, time: Long): ByteBuffer? =
        this@toRenderer.cached(tile.toTmsTile().toPangea(), time)?.buffer

    override fun load(tile: PangeaTile, time: Long): PangeaLayerIO.Task {
        return this@toRenderer.load(tile.toTmsTile().toPangea(), time).toTask()
    }
}

/**
 * Builds a core Tile from the column, the row and the numeric value of the level of detail.
 */
private fun PangeaTile.toPangea(): Tile = Tile(x, y, lod.value)

/**
 * Cancelling the task cancels the Job returned by load.
 */
private fun Job.toTask(): PangeaLayerIO.Task = object : PangeaLayerIO.Task {
    override fun cancel() {
        this@toTask.cancel()
    }
}
