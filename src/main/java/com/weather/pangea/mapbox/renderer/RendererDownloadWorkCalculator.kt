/*
 * Works out which bitmap data tiles a tileset needs for the current map view. When draping is
 * supported and the map requires it, the viewport's own 512-pixel covering tiles are moved into
 * the tileset's zoom range and their rows flipped to TMS. Otherwise tiles are computed over the
 * map bounds at a zoom adjusted for the tileset. Both paths then drop any tile whose bounds miss
 * the tileset's maximum bounds, and the remaining tiles are returned with the tileset as
 * DownloadWork.
 */
package com.weather.pangea.mapbox.renderer

import android.graphics.Bitmap
import com.mapbox.maps.CanonicalTileID
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.data.DataTile
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MercatorProjection
import com.weather.pangea.geography.TileScheme.TMS
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.convertToMapboxZoom
import com.weather.pangea.mapbox.mapboxZoomOffset
import com.weather.pangea.mapbox.internal.children
import com.weather.pangea.mapbox.internal.findParent
import com.weather.pangea.mapbox.internal.zCoord
import com.weather.pangea.source.Tileset
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtMost

internal class RendererDownloadWorkCalculator(
  private val map: AbstractMapboxViewport,
  private val supportDraping: Boolean = true
) : DownloadWorkCalculator {
  override fun calculateWork(tileset: Tileset): DownloadWork {
    val requiredTiles = if (supportDraping && map.isDrapingRequired) {
      map.coveringTiles(tileset) { x, y, z, _ ->
        DataTile<Bitmap>(
          x = x,
          y = y,
          z = z,
          size = tileset.tileSize,
          time = tileset.time,
          scheme = TMS)
      }
    } else {
      calculateRequiredTiles(tileset, map.zoomLevel, map.bounds)
    }

    // A hash set, so a tile reached from more than one covering tile is downloaded only once.
    val validTiles = HashSet<DataTile<Bitmap>>()

    requiredTiles.forEach { tile ->
      val bounds = MercatorProjection.convertToBounds(tile, TMS)
      // Tiles lying wholly outside the tileset's coverage are never requested.
      if (bounds.intersects(tileset.maximumBounds)) {
        validTiles.add(tile)
      }
    }

    return DownloadWork(validTiles, tileset)
  }

  private fun calculateRequiredTiles(
    tileset: Tileset,
    zoomLevel: Double,
    bounds: GeoBounds
  ): Set<DataTile<Bitmap>> {
    val mapBoxZoom = zoomLevel.convertToMapboxZoom() + tileset.mapboxZoomOffset
    // Example: with a zoom range of 3..8, a Mapbox zoom of 10.4 is capped to 8, while 2.6 returns
    // an empty set even though it would round to 3, because rounding happens only after this
    // check.
    val adjustedZoomLevel = mapBoxZoom.coerceAtMost(tileset.zoomRange.last.toDouble())

    if (adjustedZoomLevel < tileset.zoomRange.first) {
      return emptySet()
    }

    return MercatorProjection.calculateTiles(
      bounds = bounds,
      zoom = adjustedZoomLevel.roundToInt(),
      dimension = RENDERER_TILE_SIZE,
      scheme = TMS) { x, y, z, _ ->
      DataTile<Bitmap>(
        x = x,
        y = y,
        z = z,
        size = tileset.tileSize,
        time = tileset.time,
        scheme = TMS)
    }.toHashSet()
  }

  private fun AbstractMapboxViewport.coveringTiles(
    tileset: Tileset,
    factory: (x: Int, y: Int, z: Int, tileSize: Size) -> DataTile<Bitmap>
  ): Set<DataTile<Bitmap>> {
    val canonicalIDs = coveringTiles(tileset)
    val tiles = HashSet<DataTile<Bitmap>>()
    for (canonicalID in canonicalIDs) {
      val scheme = TMS
      val z = canonicalID.z.toInt()
      // Mapbox tile rows count from the top, TMS rows from the bottom
      val y = if (scheme == TMS) {
        (1 shl z) - canonicalID.y - 1
      } else {
        canonicalID.y
      }

      tiles.add(factory(canonicalID.x, y, z, tileset.tileSize))
    }

    return tiles
  }

  internal fun AbstractMapboxViewport.coveringTiles(tileset: Tileset): List<CanonicalTileID> {
    // Covering tiles are always requested at 512-pixel size and then mapped onto each tileset's
    // own levels.
    val coveringTiles = coveringTiles(
      Tile.SIZE_512.width.toInt(),
      0,
      25,
      false)

    return coveringTiles.flatMap { it.convertFor(tileset) }
  }

  private fun CanonicalTileID.convertFor(
    tileset: Tileset
  ): List<CanonicalTileID> {
    var zoom = zCoord
    // A 256-pixel tileset is looked up one level deeper than the 512-based covering tile.
    if (tileset.tileSize == Tile.SIZE_256) {
      zoom += 1
    }

    if (zoom < tileset.zoomRange.first) return emptyList()

    // Example: a covering tile at z 5 with a 256 tileset and range 0..10 gives zoom 6, so its
    // children are used. With range 0..4 the zoom is capped to 4, giving the parent at 4. A 512
    // tileset with range 0..10 keeps the tile itself.
    zoom = zoom.coerceAtMost(tileset.zoomRange.last)
    return when {
      /* Current zoom is less than maximum allowed, adjust down the list. */
      zoom > zCoord -> children
      /* Current zoom is at the max zoom. */
      zoom == zCoord -> listOf(this)
      /* Current zoom is greater than maximum allowed, adjust up the list. */
      else -> listOf(findParent(zoom))
    }
  }

}

/**
 * The tile dimension used for the non-draped tile calculation.
 */
private const val RENDERER_TILE_SIZE = 512
