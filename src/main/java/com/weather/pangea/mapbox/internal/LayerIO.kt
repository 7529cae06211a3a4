/*
 * Declares tile I/O for a layer: load starts fetching a tile at a time and returns its Job, and
 * cached returns a DataBuffer for that tile and time, or null.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import kotlinx.coroutines.Job

internal interface LayerIO {
  val tileSize: Size
  fun load(tile: Tile, timeMs: Long): Job
  fun cached(tile: Tile, timeMs: Long): DataBuffer?
}
