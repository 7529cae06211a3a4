/*
 * Keeps loaded data tiles in a size-limited cache keyed by the tile in the cache's own scheme, and
 * starts a coroutine load for any tile that is missing. findTile converts the request into the
 * cache scheme, then returns either a hit or a miss carrying a TileRequest and an optional cached
 * ancestor as placeholder. Loaded tiles and callbacks are converted back into the caller's scheme.
 * Loads run the loader through a shared RefCountedSuspension keyed by the tile, and cleanupCache
 * prunes tiles by time.
 */
package com.weather.pangea.source

import com.weather.pangea.core.Cache
import com.weather.pangea.core.CacheRemovedEvent
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.coroutines.RefCountedSuspension
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.TileState
import com.weather.pangea.geography.TileScheme

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A specialized cache for DataTiles that loads missing tiles asynchronously using a tile loader.
 */
@InternalPangeaApi
class LoadingDataTileCache<DataT>(
	private val scope: CoroutineScope,
	tileLimit: Int,
	scheme: TileScheme,
	internal val tileLoader: suspend (DataTile<DataT>) -> DataTile<DataT>
) {
	internal var scheme: TileScheme = scheme

	/**
	 * Each change to the limit is pushed straight into the cache.
	 */
	internal var tileLimit: Int by PropertyDelegates.onChanged(tileLimit) { cache.limit = it }

	internal val cache = Cache<DataTile<DataT>, DataTile<DataT>>(tileLimit)
	private val suspension = RefCountedSuspension<DataTile<DataT>>(scope)

	internal val removed: EventSource<List<CacheRemovedEvent<DataTile<DataT>, DataTile<DataT>>>> get() = cache.removed

	internal fun findTile(
		requested: DataTile<DataT>,
		addPlaceholders: Boolean = false,
		loadCallback: (DataTile<DataT>, DataTile<DataT>) -> Unit
	): CacheResult<DataT> {
		// The lookup uses the cache's scheme, while every result handed back uses
		// requested.scheme.
		val transformed = requested.changeScheme(scheme)
		return when (val tile = cache[transformed]) {
			null -> {
				// The placeholder is taken before the load starts, so it reflects only tiles
				// already in the cache.
				val placeholder = if (addPlaceholders) findPlaceholder(transformed) else null
				val newRequest = loadTile(transformed, addPlaceholders) { loaded ->
					loadCallback(requested, loaded.changeScheme(requested.scheme))
				}
				CacheMiss(newRequest, placeholder?.changeScheme(requested.scheme))
			}
			else -> CacheHit(tile.changeScheme(requested.scheme))
		}
	}

	/**
	 * Walks up the parent chain and returns the nearest cached ancestor, or null if none is cached
	 * or the tile has no parent.
	 */
	private fun findPlaceholder(requested: DataTile<DataT>): DataTile<DataT>? {
		var ancestor = requested.parent

		while (ancestor != null) {
			val tile = cache[ancestor]
			if (tile != null) return tile
			ancestor = ancestor.parent
		}

		return null
	}

	private fun loadTile(
		requested: DataTile<DataT>,
		addPlaceholders: Boolean,
		loadCallback: (DataTile<DataT>) -> Unit
	): TileRequest {
		val request = TileRequest()

		request.job = scope.launch {
			val tile = suspension.execute(requested) { tileLoader(requested) }
			// Only LOADED tiles are stored, so a failed tile is loaded again on the next findTile.
			if (tile.state == TileState.LOADED) {
				cache.add(tile, tile)
			}
			// Without placeholders, a returned tile that is not equal to the request is reported
			// as FAILED, and the request is passed back with the FAILED state.
			if (!addPlaceholders && tile != requested) {
				request.state = TileState.FAILED
				loadCallback(requested.changeState(TileState.FAILED))
			} else {
				request.state = tile.state
				loadCallback(tile)
			}

		}
		return request
	}

	internal fun cleanupCache(timesToKeep: Iterable<DataTime>) {
		// Removes every cached tile whose time is not in timesToKeep, so an empty iterable clears
		// the cache; filter first builds a separate list of keys.
		cache.keys.filter { key ->
			key.time !in timesToKeep
		}.also { cache.remove(it) }
	}

	@InternalPangeaApi
	fun dispose() = cache.dispose()

	/**
	 * Its job is assigned in loadTile right after construction, and its state moves from LOADING
	 * to the loaded tile's state or FAILED when the coroutine ends.
	 */
	class TileRequest {
		internal lateinit var job: Job
		internal var state = TileState.LOADING

		internal val isComplete get() = state == TileState.LOADED
		internal val isPending get() = state == TileState.LOADING
		internal val isFailed get() = state == TileState.FAILED

		internal fun cancel() = job.cancel()
	}
}
