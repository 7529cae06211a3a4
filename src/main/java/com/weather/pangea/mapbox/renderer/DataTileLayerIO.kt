package com.weather.pangea.mapbox.renderer

import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.data.DataTile
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.internal.LayerIO
import com.weather.pangea.mapbox.internal.TileCache
import com.weather.pangea.source.Tileset
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * Serves tile requests for a data layer: cached reads come from the cache manager's current cache,
 * while loads wait for a matching loading tileset, download, then repaint.
 */
internal class DataTileLayerIO(
  private val map: AbstractMapboxViewport,
  private val downloader: DataTileDownloader,
  private val cacheManager: CacheManager,
  private val scope: CoroutineScope,
) : LayerIO {
  /**
   * Tilesets whose data times may be shown now; cached, findCache and tileSize all search or read
   * this list.
   */
  internal var displayTilesets by atomic(emptyList<Tileset>())
  /**
   * Kept as a state flow so a pending load can suspend until a tileset with its time is set.
   */
  private val loadingTilesetsFlow = MutableStateFlow(emptyList<Tileset>())

  /**
   * Takes the first display tileset's size, falling back to 256 when the list is empty.
   */
  override val tileSize: Size get() = displayTilesets.firstOrNull()?.tileSize ?: Tile.SIZE_256

  internal var loadingTilesets: List<Tileset>
    get() = loadingTilesetsFlow.value
    set(value) {
      loadingTilesetsFlow.value = value
    }

  override fun cached(tile: Tile, timeMs: Long): DataBuffer? {
    // don't try to retrieve data for a timestamp we don't want to display right now
    val tileset = displayTilesets.firstOrNull { timeMs == it.dataTime } ?: return null
    val state = cacheManager.stateFlow.value ?: return null
    // A cache built for another sequence runtime is skipped, so tiles from an older run are never
    // returned for this time.
    if (state.sequence.runtime != tileset.time?.runtime) return null // old/mismatched runtime

    // The key uses the TMS scheme with the tileset's size and time, the same DataTile shape that
    // load builds.
    return state.cache.load(
      DataTile<Any>(
        x = tile.x,
        y = tile.y,
        z = tile.z,
        size = tileset.tileSize,
        time = tileset.time,
        scheme = TileScheme.TMS
      )
    )
  }

  /**
   * @param timeMs the timestamp of the cache to find
   * @return the TileCache containing tiles for `timeMs` or null if not found or if the
   * sequence of `timeMs` is no longer active
   */
  internal fun findCache(timeMs: Long): TileCache? {
    val tileset = displayTilesets.firstOrNull { timeMs == it.dataTime } ?: return null
    val state = cacheManager.stateFlow.value ?: return null
    // Applies the same tileset and runtime checks as cached, but returns the whole cache instead
    // of one tile.
    return state.cache.takeIf { state.sequence.runtime == tileset.time?.runtime }
  }

  override fun load(tile: Tile, timeMs: Long): Job {
    return scope.launch {
      // Suspends until loadingTilesets holds a tileset with this dataTime, then first() stops
      // collecting; if none ever arrives, the job waits until cancelled.
      val tileset = loadingTilesetsFlow.mapNotNull { tilesets ->
        tilesets.firstOrNull { timeMs == it.dataTime }
      }.first()
      val dataTile = DataTile<Any>(
        x = tile.x,
        y = tile.y,
        z = tile.z,
        size = tileset.tileSize,
        time = tileset.time,
        scheme = TileScheme.TMS
      )
      // Repaints only when download returns true.
      if (downloader.download(dataTile)) {
        map.triggerRepaint()
      }
    }
  }
}
