/*
 * Summarizes a fetch over a list with one TileRequest slot per tile, where a null slot is a tile
 * that was already cached. The completed, pending and failed counts are recomputed on each read,
 * so they follow requests as their loads finish. Disposing cancels the job of every non-null
 * request.
 */
package com.weather.pangea.source

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.SimpleDisposable
import com.weather.pangea.data.DataTime
import com.weather.pangea.time.currentTime

import kotlinx.datetime.Instant

class LoadingDataTileCacheProgress<ResultT : Any>(
	private val tileRequests: List<LoadingDataTileCache.TileRequest?>,
	override val token: Any,
	override var result: ResultT,
	override val dataTime: DataTime?
) : FetchProgress<ResultT>, Disposable by SimpleDisposable({
     tileRequests.forEach { it?.cancel() }
}) {
	// A null request means the tile was already cached
	override val cached = tileRequests.count { it == null }
	override val requested = tileRequests.size
	// The fetch time is captured once, at construction.
	override val fetchTime: Instant = currentTime

	// Cached null slots count as completed: with 2 cached, 1 loaded and 1 loading, completed is 3
	// of 4 requested.
	override val completed get() = tileRequests.count { it?.isComplete ?: true }

	override val pending get() = tileRequests.count { it?.isPending == true }

	override val failed get() = tileRequests.count { it?.isFailed == true }

	override fun toString() = "LoadingDataTileCacheProgress(completed=$completed, cached=$cached, requested=$requested, pending=$pending, failed=$failed)"
}
