/*
 * Works out which tiles a tileset needs for a view. The zoom level is first shifted for tile size
 * and capped at the tileset's top zoom. A level below the range yields no tiles. Otherwise a
 * supplied tileProvider, or Mercator tiling, builds the tiles through a factory that stamps each
 * one with the tileset's scheme. An optional maximum bounds then trims the result.
 */
package com.weather.pangea.source.raster

import android.graphics.Bitmap
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.data.DataTile
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.source.Tileset

/**
 * Only the top of the range is capped here. For example, zoom 5 with 512 px tiles and range 2..4
 * gives 4, and zoom 0 stays 0. The lower bound is checked by the caller.
 */
public fun adjustZoomLevel(zoomLevel: Int, size: Size, zoomRange: IntRange): Int {
    // 512 px tiles are requested one zoom level lower than 256 px tiles
    return if (size == Tile.SIZE_512) {
        (zoomLevel - 1).coerceAtLeast(0).coerceAtMost(zoomRange.last)
    } else {
        zoomLevel.coerceAtMost(zoomRange.last)
    }
}

public fun Tileset.calculateTiles(
    zoomLevel: Int,
    tileProvider: ((
        geoBounds: GeoBounds,
        zoomLevel: Int,
        zoomRange: IntRange,
        size: Size,
        scheme: TileScheme,
        factory: (Int, Int, Int, Size) -> DataTile<Bitmap>
    ) -> List<DataTile<Bitmap>>)?,
    bounds: GeoBounds,
    maximumBounds: GeoBounds?
): List<DataTile<Bitmap>> {
    val zl = adjustZoomLevel(zoomLevel, tileSize, zoomRange)
    val tileFactory: (Int, Int, Int, Size) -> DataTile<Bitmap> = { x, y, zoom, size ->
        DataTile(x, y, zoom, size, scheme = tileScheme)
    }
    // A level below zoomRange.first returns an empty list; for example, zoom 2 with 256 px tiles
    // and range 3..10.
    val tiles = if (zl >= zoomRange.first) {
        if (tileProvider != null) {
            tileProvider(bounds, zl, zoomRange, tileSize, tileScheme, tileFactory)
        } else {
            MercatorProjection.calculateTiles(bounds, zl, tileSize.width.toInt(), tileScheme, tileFactory)
        }
    } else {
        listOf()
    }

    // With no maximumBounds every tile is kept; otherwise only tiles whose bounds intersect it
    // survive.
    return maximumBounds?.let { bounds ->
        tiles.filter { bounds.intersects(MercatorProjection.convertToBounds(it), true) }
    } ?: tiles
}
