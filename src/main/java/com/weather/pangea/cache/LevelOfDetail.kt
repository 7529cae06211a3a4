/*
 * Wraps a level of detail checked to lie in 0..29. mapSize is the tile count per axis, 1 shl
 * value, so level 3 gives 8.
 */
package com.weather.pangea.cache

val supportedLODs: IntRange = 0 .. 29

data class LevelOfDetail(val value: Int) : Comparable<LevelOfDetail> {
  init {
    require(value in supportedLODs) {
      "Cannot construct a ${this::class}. The given value $value is out of range $supportedLODs."
    }
  }

  val mapSize: Int
    get() = 1 shl value

  override fun compareTo(other: LevelOfDetail): Int {
    return value - other.value
  }
}

val Int.lod: LevelOfDetail
  get() = LevelOfDetail(this)
