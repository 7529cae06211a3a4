/*
 * Holds a tile whose x and y must lie in 0 until mapSize. compareTo converts the other tile to TMS
 * and orders both by their packed keys.
 */
package com.weather.pangea.cache

data class TmsTile(override val x: Int, override val y: Int, override val lod: LevelOfDetail) : Tile {
  init {
    val range = 0 until lod.mapSize
    if (x !in range) {
      throw RuntimeException("Cannot construct a ${this::class}. The given x $x is out of range $range.")
    }
    if (y !in range) {
      throw RuntimeException("Cannot construct a ${this::class}. The given y $y is out of range $range.")
    }
  }

  override fun compareTo(other: Tile): Int {
    val diff = uniqueKey(this) - uniqueKey(other.toTmsTile())
    // The Long difference is mapped to -1, 0 or 1 rather than being narrowed to Int.
    return when {
      diff < 0L -> -1
      diff > 0L -> 1
      else -> 0
    }
  }

  override fun toTmsTile(): TmsTile = this

  /**
   * Flips y, so at lod 2, y 0 becomes 3.
   */
  override fun toWmtsTile(): WmtsTile = WmtsTile(x, flipAxis(y, lod), lod)
}
