package com.weather.pangea.cache

sealed interface Tile : Comparable<Tile> {
  val x: Int
  val y: Int
  val lod: LevelOfDetail

  fun toTmsTile(): TmsTile

  fun toWmtsTile(): WmtsTile
}

// Packs lod, y and x into one key, shifting each field by the largest supported level of detail.
fun uniqueKey(tile: Tile): Long {
  // Each field takes 29 bits, and coordinates stay below 2^29. For example, lod 1, y 1, x 0 gives
  // 2^58 + 2^29.
  var key = tile.lod.value.toLong()
  key = key shl supportedLODs.last
  key = key or tile.y.toLong()
  key = key shl supportedLODs.last
  key = key or tile.x.toLong()
  return key
}

/**
 * Mirrors a row between the TMS and WMTS row orders. At lod 2, row 0 maps to row 3.
 */
fun flipAxis(coord: Int, lod: LevelOfDetail): Int =
    lod.mapSize - 1 - coord
