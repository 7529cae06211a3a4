/*
 * Stores data tiles in a temporary tile cache under one component, keyed by tile coordinates and
 * data time. Each operation runs while holding a use of the reference count. Once the cache is
 * destroyed, operations skip their work and return empty results. The cleanup runs when
 * decrementUse reports that it should.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.cache.LevelOfDetail
import com.weather.pangea.cache.TmsTile
import com.weather.pangea.core.DataBuffer
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.mapbox.renderer.dataTime

internal class RendererTileCache : TileCache {
    private val cache = com.weather.pangea.cache.TileCache.openTemporary()
    private val component = com.weather.pangea.cache.TileCache.Component(cache, "only-product")
    /**
     * The component is closed before the cache it was opened on.
     */
    private val refCount = DestroyableRefCount {
        component.close()
        cache.close()
    }

    /**
     * Runs [block] while holding a use of [refCount]; returns null if the cache has already been destroyed.
     */
    private inline fun <T> useRefCounted(block: () -> T): T? {
        if (!refCount.incrementUse()) {
            return null
        }
        try {
            return block()
        } finally {
            if (refCount.decrementUse()) {
                refCount.cleanUp()
            }
        }
    }

    override fun save(tile: DataTile<*>, data: DataBuffer): Boolean {
        val cacheTile = TmsTile(tile.x, tile.y, LevelOfDetail(tile.z))
        val dataTime = tile.dataTime
        // The non-null check makes save report false when the cache has already been destroyed.
        return useRefCounted { component.update(cacheTile, dataTime, data.buffer) } != null
    }

    override fun load(tile: DataTile<*>): DataBuffer? {
        val cacheTile = TmsTile(tile.x, tile.y, LevelOfDetail(tile.z))
        val dataTime = tile.dataTime
        return useRefCounted { component.find(cacheTile, dataTime) }?.let(::DataBuffer)
    }

    override fun contains(tile: DataTile<*>): Boolean {
        val cacheTile = TmsTile(tile.x, tile.y, LevelOfDetail(tile.z))
        val dataTime = tile.dataTime
        // Comparing to true turns the null from a destroyed cache into false.
        return useRefCounted { component.contains(cacheTile, dataTime) } == true
    }

    override fun deleteTime(dataTime: DataTime) {
        val cacheTime = dataTime.dataTime
        // Removal goes through the cache itself, not through the component.
        useRefCounted { cache.removeAll(cacheTime) }
    }

    override fun destroy() = refCount.disable()
}
