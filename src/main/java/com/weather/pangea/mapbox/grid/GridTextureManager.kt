package com.weather.pangea.mapbox.grid

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.Size
import com.weather.pangea.core.dataBuffer
import com.weather.pangea.core.getFloat
import com.weather.pangea.core.platformEndianness
import com.weather.pangea.core.size
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.internal.graphics.Texture
import com.weather.pangea.internal.graphics.TextureDetails
import com.weather.pangea.mapbox.internal.TileCache
import com.weather.pangea.source.grid.TiledGridSource

/**
 * Keeps one texture per tile and frees those not used since the last purge, so textures live for
 * at most one purge cycle after their last use.
 */
internal class GridTextureManager(
    private val textureFactory: (size: Size, data: DataBuffer) -> Texture
) {

    private var emptyTexture: Texture? = null

    private var tileCache: TileCache? = null

    private val textures = HashMap<DataTile<FloatArray>, Texture>()

    /**
     * Tiles used since the last purge. Only these keep their data and textures when purge runs.
     */
    private val tilesRendered = HashSet<DataTile<FloatArray>>()

    private val tileData = HashMap<DataTile<FloatArray>, DataBuffer>()

    /**
     * One NaN float used as a 1x1 texture for tiles with no values.
     */
    private val emptyTileData = dataBuffer(Float.SIZE_BYTES, platformEndianness) {
        putFloat(Float.NaN)
    }

    private val emptyTileSize = Size(1.0, 1.0)

    internal fun changeCache(tileCache: TileCache?) {
        this.tileCache = tileCache
    }

    /**
     * Call once per frame, after rendering. The set is cleared at the end so the next frame starts
     * with nothing marked as used.
     */
    internal fun purge() {

        // Clean out all tile data that is no longer being rendered

        tileData.keys.retainAll(tilesRendered)

        // Remove all textures that aren't being rendered
        // An explicit iterator is used so that entries can be removed while iterating

        val iterator = textures.entries.iterator()

        while (iterator.hasNext()) {
            val (tile, texture) = iterator.next()

            if (tile !in tilesRendered) {
                texture.destroy()
                iterator.remove()
            }
        }

        tilesRendered.clear()
    }

    internal fun destroy() {
        textures.values.forEach(Texture::destroy)
        textures.clear()

        tileData.clear()

        emptyTexture?.destroy()
        emptyTexture = null

        tilesRendered.clear()
    }

    /**
     * The old textures are dropped without calling destroy. Tile data is kept, so textures are
     * rebuilt from it on next use.
     */
    internal fun contextLost() {
        textures.clear()
        emptyTexture = null
    }

    internal fun containsTile(dataTile: DataTile<FloatArray>): Boolean {
        // A tile counts as available if it has a texture, loaded data, or an entry in the cache.
        return dataTile in textures || dataTile in tileData || tileCache?.contains(dataTile) == true
    }

    internal fun containsParent(dataTile: DataTile<FloatArray>): Boolean {
        var parent = dataTile.parent

        while (parent != null) {
            if (containsTile(parent)) {
                return true
            }
            parent = parent.parent
        }

        return false
    }

    /**
     * The shared empty texture is never added to tilesRendered, so purge leaves it alone.
     */
    internal fun getOrCreateTexture(tile: DataTile<FloatArray>): Texture {
        val texture = findOrCreateTextureOrNull(tile)

        if (texture != null) {
            tilesRendered += tile
            return texture
        }

        return getOrCreateEmptyTexture()
    }

    internal fun configureTextureWithPlaceholders(
        targetTile: DataTile<FloatArray>, textureDetails: TextureDetails
    ) {
        val texture = findOrCreateTextureOrNull(targetTile)

        // Try to render the tile itself

        if (texture != null) {
            tilesRendered += targetTile
            textureDetails.texture = texture
            textureDetails.resetDetails()
            return
        }

        // Walk up the zoom levels looking for a replacement tile

        var parent = targetTile.parent

        while (parent != null) {
            val parentTexture = findOrCreateTextureOrNull(parent)

            if (parentTexture != null) {
                tilesRendered += parent
                textureDetails.texture = parentTexture
                // The parent's texture is covered by the target's x/y/z relative to the parent
                // zoom, so only the target's part of it is drawn.
                textureDetails.adjustDetailsForTile(targetTile.x, targetTile.y, targetTile.z, parent.z)
                return
            }

            parent = parent.parent
        }

        textureDetails.texture = getOrCreateEmptyTexture()
        textureDetails.resetDetails()
    }

    /**
     * Created on first use and shared. It is kept out of textures, so purge never destroys it.
     */
    internal fun getOrCreateEmptyTexture() = emptyTexture ?: textureFactory(emptyTileSize, emptyTileData).also { emptyTexture = it }

    private fun findOrCreateTextureOrNull(tile: DataTile<FloatArray>): Texture? {
        var texture = textures[tile]

        if (texture == null) {
            val data = findTileData(tile)

            texture = when {
                // Data exists, but a texture hasn't been created for it
                data != null -> when (data.size) {
                    // This is an empty tile, create a tiny texture
                    0 -> textureFactory(emptyTileSize, emptyTileData)
                    // This is a normal tile, use the data already loaded
                    else -> textureFactory(tile.size, data)
                }

                // Time to give up. We'll get its value from a parent tile instead.
                else -> null
            }

            if (texture != null) {
                textures[tile] = texture
            }
        }

        return texture
    }

    private fun findTileData(tile: DataTile<FloatArray>): DataBuffer? {
        var data = tileData[tile]

        // If this tile hasn't been generated before, look for it in the cache

        if (data == null) {
            data = tileCache?.load(tile)

            if (data != null) {
                tileData[tile] = data
            }
        }

        return data
    }

    /**
     * Only tiles with loaded data at the exact time and with a texture are checked. The pixel
     * index is turned into a byte offset, e.g. pixel 10 is byte 40.
     */
    internal fun inspect(point: GeoPoint, time: DataTime?): Double = tileData.entries.filter { (tile) -> tile.time == time }
        // Highest to lowest z-index. We'll go with the highest z-index that includes the requested location.
        .sortedByDescending { (tile) -> tile.z }
        // Get the first tile with a texture that contains the location.
        .find { (tile) -> tile in textures && MercatorProjection.convertToBounds(tile, tile.scheme).contains(point, true) }
        ?.let { (tile, data) ->
            val index = TiledGridSource.calculatePixelIndex(point, tile.z, tile.size.width.toInt()) * Float.SIZE_BYTES

            // Empty tiles have size 0, so any point on them returns NaN.
            if (index < data.size) data.getFloat(index).toDouble()
            else Double.NaN
        } ?: Double.NaN
}
