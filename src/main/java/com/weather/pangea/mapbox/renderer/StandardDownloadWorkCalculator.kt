/*
 * Turns the viewport's covering tiles for a tileset into a set of TMS data tiles within the
 * tileset's maximum bounds, wrapped as DownloadWork.
 */
package com.weather.pangea.mapbox.renderer

import com.weather.pangea.data.DataTile
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.source.Tileset

class StandardDownloadWorkCalculator(
    private val map: AbstractMapboxViewport
) : DownloadWorkCalculator {

    override fun calculateWork(tileset: Tileset): DownloadWork {
        val tiles = map.coveringTiles(
            tileset.tileSize.width.toInt(),
            tileset.zoomRange.first,
            tileset.zoomRange.last,
            true
        ).map {
            // Downloaded tiles are treated as TMS, so the y axis is flipped.
            val scheme = TileScheme.TMS
            DataTile<Any>(
                it.x,
                if (scheme == TileScheme.TMS) (1 shl it.z.toInt()) - it.y - 1 else it.y,
                it.z.toInt(),
                tileset.tileSize,
                tileset.time,
                scheme = TileScheme.TMS
            )
        }.filterTo(HashSet()) {
            // Tiles whose TMS bounds miss maximumBounds are left out.
            MercatorProjection.convertToBounds(it, TileScheme.TMS)
                .intersects(tileset.maximumBounds)
        }

        return DownloadWork(tiles, tileset)
    }
}
