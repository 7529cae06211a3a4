/*
 * Works out which data tiles a tileset needs for the current map view. When draping is supported
 * and the map requires it, the viewport's covering tile ids are adjusted to the tileset's tile
 * size and zoom range, and their rows are flipped to TMS. Otherwise tiles are computed from the
 * map's zoom and bounds. In both cases any tile whose TMS bounds do not intersect the tileset's
 * maximum bounds is dropped.
 */
@file:JvmName("DownloadWorkKt")

package com.weather.pangea.mapbox.renderer

import android.graphics.Bitmap
import com.mapbox.maps.CanonicalTileID
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.data.DataTile
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.convertToMapboxZoom
import com.weather.pangea.mapbox.internal.children
import com.weather.pangea.mapbox.internal.findParent
import com.weather.pangea.mapbox.internal.zCoord
import com.weather.pangea.mapbox.mapboxZoomOffset
import com.weather.pangea.source.Tileset
import kotlin.math.roundToInt

private const val RENDERER_TILE_SIZE = 512

internal fun Tileset.calculateWork(map: AbstractMapboxViewport, supportDraping: Boolean): DownloadWork {
    val tilesToDownload = if (supportDraping && map.isDrapingRequired) {
        coveringTiles(map, this) { x: Int, y: Int, z: Int, _ ->
            DataTile(x, y, z, tileSize, time, scheme = TileScheme.TMS)
        }
    } else {
        calculateRequiredTiles(
            tileset = this,
            zoomLevel = map.zoomLevel,
            bounds = map.bounds
        )
    }.filterTo(HashSet()) { tile ->
        MercatorProjection
                .convertToBounds(tile, TileScheme.TMS)
                .intersects(maximumBounds)
    }
    return DownloadWork(tilesToDownload, this)
}

private fun calculateRequiredTiles(
    tileset: Tileset,
    zoomLevel: Double,
    bounds: GeoBounds
): Set<DataTile<Bitmap>> {

    // The zoom is capped at the top of the range before rounding, and the lower check runs on the
    // unrounded value. With a range of 2..10, 12.3 becomes 10, while 1.6 returns an empty set even
    // though it would round to 2.
    val zoom = (zoomLevel.convertToMapboxZoom() + tileset.mapboxZoomOffset)
            .coerceAtMost(tileset.zoomRange.last.toDouble())

    if (zoom < tileset.zoomRange.first) {
        return emptySet()
    }

    return MercatorProjection.calculateTiles(
        bounds = bounds,
        zoom = zoom.roundToInt(),
        dimension = RENDERER_TILE_SIZE,
        scheme = TileScheme.TMS
    ) { x, y, z, _ ->
        DataTile<Bitmap>(x, y, z, tileset.tileSize, tileset.time, scheme = TileScheme.TMS)
    }.toHashSet()
}

private fun coveringTiles(
    viewport: AbstractMapboxViewport,
    tileset: Tileset,
    factory: (Int, Int, Int, Size) -> DataTile<Bitmap>
): Set<DataTile<Bitmap>> =
        viewport.coveringTiles(tileset)
            .mapTo(HashSet()) { id ->
                val scheme = TileScheme.TMS
                // Mapbox tile ids use XYZ rows; flip them for TMS
                val y = if (scheme == TileScheme.TMS) {
                    (1 shl id.z.toInt()) - id.y - 1
                } else {
                    id.y
                }
                factory(id.x, y, id.z.toInt(), tileset.tileSize)
            }

/**
 * Covering tiles are requested at 512 size over zooms 0..25 without rounding, and each id is then
 * expanded or collapsed to fit the tileset.
 */
fun AbstractMapboxViewport.coveringTiles(tileset: Tileset): List<CanonicalTileID> = coveringTiles(
    tileSize = Tile.SIZE_512.width.toInt(),
    minimumZoom = 0,
    maximumZoom = 25,
    roundZoom = false,
).flatMap { tile -> tile.convertFor(tileset) }

private fun CanonicalTileID.convertFor(tileset: Tileset): List<CanonicalTileID> {
    // A 256 tileset needs one zoom level deeper to cover the same area as a 512 tile, so 512 zoom
    // z maps to z + 1.
    val zoom = if (tileset.tileSize == Tile.SIZE_256) {
        zCoord.inc()
    } else {
        zCoord
    }
    if (zoom < tileset.zoomRange.first) {
        return emptyList()
    }
    // With a 256 tileset and range 0..5: z = 3 gives 4, which is above 3, so the children are
    // used. z = 5 gives 6, which is capped to 5 and matches, so the id itself is kept. With a 512
    // tileset, z = 7 is capped to 5, so the parent at zoom 5 is used.
    return when {
        zoom.coerceAtMost(tileset.zoomRange.last) > zCoord -> children
        zoom.coerceAtMost(tileset.zoomRange.last) == zCoord -> listOf(this)
        else -> listOf(findParent(zoom.coerceAtMost(tileset.zoomRange.last)))
    }
}
