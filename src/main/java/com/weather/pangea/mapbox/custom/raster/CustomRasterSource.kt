/*
 * Feeds bitmaps into a Mapbox custom raster source whose tile requests come back through a
 * callback. The callback records each tile's status and whether an image was pushed in
 * tilesInSource, while currentTiles holds the latest bitmap for each tile id. updateTiles replaces
 * currentTiles and then re-sends every known tile when the tileset changed, or only the tiles
 * still missing an image when it did not. updateBlendingEnabled blanks optional tiles when
 * blending is switched off. The source is created once both a style and a tileset are present, and
 * nothing reaches Mapbox while the style is null.
 */
package com.weather.pangea.mapbox.custom.raster

import android.graphics.Bitmap

import com.mapbox.maps.CanonicalTileID
import com.mapbox.maps.CustomRasterSourceTileData
import com.mapbox.maps.CustomRasterSourceTileStatus
import com.mapbox.maps.CustomRasterSourceTileStatus.OPTIONAL
import com.mapbox.maps.CustomRasterSourceTileStatus.REQUIRED
import com.mapbox.maps.Style
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.createTransparentBitmap
import com.weather.pangea.data.getPixelDimensions
import com.weather.pangea.mapbox.internal.addCustomRasterSource
import com.weather.pangea.mapbox.internal.MapboxRasterSourceTileData
import com.weather.pangea.mapbox.internal.removeSource
import com.weather.pangea.mapbox.internal.setRasterData
import com.weather.pangea.mapbox.internal.toMapboxId
import com.weather.pangea.source.Tileset

internal class CustomRasterSource(
    private val sourceId: String,
    private var blendingEnabled: Boolean,
) {
    /**
     * Tiles that have been requested by the rendering engine, with their status.
     */
    private val tilesInSource = mutableMapOf<CanonicalTileID, TileStatus>()

    private var currentTileset: Tileset? = null

    /**
     * Values are null for tiles whose DataTile has no data, so those tiles are sent without an
     * image.
     */
    private var currentTiles: Map<CanonicalTileID, Bitmap?> = mapOf()

    private var mapboxStyle: Style? = null

    /**
     * True from createSource until the style is set to null.
     */
    internal var sourceExists = false
        private set

    // Transparent tile, sized to the current tileset, used in place of empty sun tiles.
    private val transparentImage: Bitmap by lazy {
        // Built once on first use, sized from the tileset current at that moment.
        checkNotNull(currentTileset) {
            "Using custom source with no tileset"
        }.tileSize.run { createTransparentBitmap(width.toInt(), height.toInt()) }
    }

    /**
     * A bitmap whose pixel size equals SUN_EMPTY_TILE_SIZE (1 by 1) is swapped for the full-size
     * transparent tile; any other bitmap passes through.
     */
    private fun Bitmap.convertEmpty() =
        if (getPixelDimensions() == SUN_EMPTY_TILE_SIZE) transparentImage else this

    internal fun updateTiles(tileset: Tileset?, tiles: List<DataTile<Bitmap>>) {
        // Compared by equality, so an equal tileset counts as unchanged.
        val tilesetChanged = tileset != currentTileset
        currentTileset = tileset

        // associate keeps the last entry when two tiles map to the same id.
        currentTiles = tiles.associate { it.toMapboxId() to it.data?.convertEmpty() }

        if (tilesetChanged) {
            mapboxStyle?.also { style ->
                if (tileset != null && !sourceExists) createSource(style, tileset)
                // A new tileset re-sends every tile Mapbox has asked for, not just those missing
                // an image.
                clear(style)
            }
        } else {
            // Same tileset: only tiles lacking an image are pushed, via render.
            mapboxStyle?.also(::render)
        }
    }

    internal fun updateBlendingEnabled(blend: Boolean) {
        blendingEnabled = blend

        // Turning blending on pushes nothing here; optional tiles get images on the next render or
        // callback.
        if (!blend && sourceExists) {
            mapboxStyle?.also { style ->
                val tilesToBeBlanked = mutableListOf<CustomRasterSourceTileData>()

                tilesInSource.forEach { (tileId, tileStatus) ->
                    if (tileStatus.status == OPTIONAL && tileStatus.imageInSource) {
                        tilesInSource[tileId] = tileStatus.copy(imageInSource = false)
                        tilesToBeBlanked.add(
                            MapboxRasterSourceTileData(
                                tileId,
                                null
                            )
                        )
                    }
                }

                // One batched call, possibly with an empty list when no optional tile held an
                // image.
                style.setRasterData(sourceId, tilesToBeBlanked)
            }
        }
    }

    internal fun updateMapboxStyle(mapboxStyle: Style?) {
        this.mapboxStyle = mapboxStyle
        // Tile state is reset, so a later style starts with an empty map.
        if (mapboxStyle == null) {
            sourceExists = false
            tilesInSource.clear()
        } else {
            // With no tileset yet, creation waits until updateTiles brings one.
            currentTileset?.run {
                createSource(mapboxStyle, this)
            }
        }
    }

    internal fun dispose() {
        if (sourceExists) {
            mapboxStyle?.removeSource(sourceId)
        }
    }

    private fun createSource(style: Style, tileset: Tileset) {
        // Set before the callback is registered.
        sourceExists = true

        /*
         * For custom sources we pass in a call back, and when a tile's need changes we get its ID
         * back with a status, so the state of each tile is kept in [tilesInSource].
         * "required" tiles get their current image.
         * "optional" tiles get their current image only while blending is enabled.
         * "not needed" tiles are forgotten.
         */
        style.addCustomRasterSource(sourceId, tileset.tileSize.width.toInt(), tileset.zoomRange.first, tileset.zoomRange.last) { tileId, status ->
            if (status == REQUIRED) {
                // A REQUIRED tile that already has an image only has its status raised, for
                // example from OPTIONAL; otherwise its current bitmap, or null when none is
                // loaded, is sent.
                tilesInSource.getOrPut(tileId) { TileStatus(false, REQUIRED) }
                    .apply fetch@{
                        if (imageInSource) {
                            tilesInSource[tileId] = copy(status = REQUIRED)
                            return@fetch
                        }
                        // With no style the entry keeps imageInSource false, so a later render or
                        // clear can fill it.
                        mapboxStyle?.also { style ->
                            currentTiles[tileId].also { image ->
                                style.setRasterData(
                                    sourceId,
                                    listOf(
                                        MapboxRasterSourceTileData(
                                            tileId,
                                            image
                                        )
                                    )
                                )
                                // imageInSource stays false when currentTiles has no bitmap, so
                                // render sends one once it arrives.
                                tilesInSource[tileId] = copy(
                                    imageInSource = image != null,
                                    status = REQUIRED
                                )
                            }
                        }
                    }
            } else if (status == OPTIONAL) {
                tilesInSource.getOrPut(tileId) { TileStatus(false, OPTIONAL) }
                    .run {
                        // Optional tiles are filled only while blending is on; otherwise any image
                        // already pushed is cleared.
                        if (blendingEnabled) {
                            // Render the current image for blending
                            mapboxStyle?.also { style ->
                                currentTiles[tileId].also { image ->
                                    style.setRasterData(
                                        sourceId,
                                        listOf(
                                            MapboxRasterSourceTileData(
                                                tileId,
                                                image
                                            )
                                        )
                                    )
                                    tilesInSource[tileId] = copy(
                                        imageInSource = image != null,
                                        status = OPTIONAL
                                    )
                                }
                            }
                        } else {
                            // Remove any image left in the source for this tile.
                            if (imageInSource) {
                                mapboxStyle?.also { style ->
                                    style.setRasterData(
                                        sourceId,
                                        listOf(
                                            MapboxRasterSourceTileData(
                                                tileId,
                                                null
                                            )
                                        )
                                    )
                                    tilesInSource[tileId] = copy(
                                        imageInSource = false,
                                        status = OPTIONAL
                                    )
                                }
                            }
                        }
                    }
            } else if (status == CustomRasterSourceTileStatus.NOT_NEEDED) {
                // Forgotten entirely; a later request adds it back with imageInSource false.
                tilesInSource.remove(tileId)
            } else {
                // Any status other than REQUIRED, OPTIONAL or NOT_NEEDED throws inside the
                // callback.
                throw IllegalArgumentException("Unknown tile status, $status")
            }
        }
    }

    /**
     * Marks every tile in the source as having no image and, if the source exists, sets them to
     * the current tiles.
     */
    private fun clear(style: Style) {
        // Replacing the value of an existing key is not a structural change, so editing the map
        // inside forEach is allowed.
        tilesInSource.forEach { (id, status) ->
            tilesInSource[id] = status.copy(imageInSource = false)
        }

        if (sourceExists) {
            // Every tile Mapbox has asked for is sent in one batch, with null where currentTiles
            // has no bitmap.
            tilesInSource.keys
                .map { tileId -> MapboxRasterSourceTileData(tileId, currentTiles[tileId]) }
                .also { tiles ->
                    style.setRasterData(sourceId, tiles)
                }
        }
    }

    private fun render(style: Style) {
        // Tiles cannot be pushed until the source exists; their state stays in tilesInSource.
        if (!sourceExists) return

        val tilesToBeAdded = mutableListOf<CustomRasterSourceTileData>()
        // Only tiles that are in both maps are considered; tiles Mapbox never asked for are
        // skipped.
        currentTiles.forEach { (tileId, image) ->
            tilesInSource[tileId]?.also { status ->
                if (status.needsToBeAdded) {
                    tilesToBeAdded.add(MapboxRasterSourceTileData(tileId, image))
                    tilesInSource[tileId] = status.copy(imageInSource = image != null)
                }
            }
        }

        // Sent as one batch, which can be empty.
        style.setRasterData(sourceId, tilesToBeAdded)
    }

    /**
     * Holds the last status Mapbox gave for the tile and whether an image has been pushed for it.
     */
    private data class TileStatus(
        internal val imageInSource: Boolean,
        internal val status: CustomRasterSourceTileStatus
    )

    /**
     * For example, an OPTIONAL tile with no image is added only while blending is on; a REQUIRED
     * tile with no image is always added.
     */
    private val TileStatus.needsToBeAdded
        get() = !imageInSource && (status == REQUIRED || blendingEnabled)
}
