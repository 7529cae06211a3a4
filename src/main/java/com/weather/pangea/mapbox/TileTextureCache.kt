package com.weather.pangea.mapbox

import com.weather.pangea.core.Tile
import com.weather.pangea.data.DataTile
import com.weather.pangea.internal.graphics.Texture
import com.weather.pangea.internal.graphics.TextureDetails

/**
 * A cache for managing textures associated with map tiles.
 *
 * [TileTextureCache] manages the lifecycle of textures for tiles, ensuring efficient caching and
 * reuse of textures. It creates textures on demand, stores them in a cache, and removes unused
 * textures to free up resources.
 *
 * @property createTexture A function for creating a new texture for a tile.
 * @constructor Constructs a new [TileTextureCache] with the specified [createTexture] function.
 */
internal class TileTextureCache<DataT>(private val createTexture: (DataTile<DataT>) -> Texture?) {

    /** A map that links data tiles to textures, serving as a cache for previously created textures. */
    private val cache = mutableMapOf<DataTile<DataT>, Texture>()

    /**
     * Generates textures for a list of [DataTile] to be displayed.
     *
     * This method ensures that each tile to be shown has an appropriate texture, reusing existing
     * textures from the cache or creating new ones as necessary.
     *
     * @param tilesToShow The tiles that need textures for rendering.
     * @param availableTiles A set of tiles that are currently available and loaded.
     * @return A map from [Tile] to [TextureDetails], providing details of the textures to be applied.
     */
    internal fun createTextures(tilesToShow: Iterable<DataTile<DataT>>, availableTiles: Set<DataTile<DataT>>): Map<Tile, TextureDetails?> {

        // Use an iterator instead of lazy scopes when removing entries
        val iterator = cache.entries.iterator()
        while (iterator.hasNext()) {
            val (tile, texture) = iterator.next()
            // Eviction checks availableTiles, not tilesToShow, so a texture for a tile that is
            // only hidden stays cached for later reuse.
            if (tile !in availableTiles) {
                // The texture is destroyed before its entry is removed, and removal goes through
                // the iterator so the map can change during the loop.
                texture.destroy() // Only remove textures that no longer exist in the data source
                iterator.remove()
            }
        }

        // The list is sorted once here and shared by every findTexture call below.
        val sortedAvailableTiles = availableTiles.sortedBy { it.z }
        // If two shown tiles map to an equal Tile, the later one's texture details win.
        return tilesToShow.associate { tile ->
            Tile(tile.x, tile.y, tile.z, tile.size) to tile.findTexture(sortedAvailableTiles)
        }
    }

    /** Finds a texture for this tile, falling back to its ancestors when none can be found or created. */
    private fun DataTile<DataT>.findTexture(availableTiles: Iterable<DataTile<DataT>>): TextureDetails? {
        var tileToTry: DataTile<DataT>? = this
        while (tileToTry != null) {
            val candidate: DataTile<DataT> = tileToTry
            // A cached texture wins. Creation is tried only for tiles found in availableTiles. A
            // null result is not cached, so creation is retried on the next call.
            val texture = cache[candidate]
                ?: availableTiles.find { it == candidate }?.let(createTexture)?.also { cache[candidate] = it }
            if (texture != null) {
                return TextureDetails().apply {
                    this.texture = texture
                    // The requested tile's coordinates are passed with the zoom of the tile that
                    // supplied the texture; these differ when an ancestor's texture is used.
                    adjustDetailsForTile(this@findTexture.x, this@findTexture.y, this@findTexture.z, candidate.z)
                }
            }
            // The walk ends with a null result once a tile with no parent is reached.
            tileToTry = candidate.parent
        }
        return null
    }

    /** Clears the texture cache without explicitly destroying the textures. */
    internal fun clear() {
        // Textures are dropped without destroy(), so anything still holding them must release
        // them; clean() frees them instead.
        cache.clear()
    }

    /** Cleans up the texture cache by destroying all textures and clearing the cache. */
    internal fun clean() {
        cache.values.forEach { it.destroy() }
        cache.clear()
    }
}
