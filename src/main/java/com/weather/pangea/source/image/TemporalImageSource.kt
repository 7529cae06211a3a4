/*
 * Serves a rolling two-hour series of frames, each a copy of one image shifted a little further
 * along, for exercising temporal image layers. The frame map is built at construction, and while
 * the source is active a timer drops the oldest frame every five minutes and adds a newer one.
 * Fetches find the closest time in the current sequence and return a progress object that
 * completes after a short artificial delay. Downloads are created lazily, cached per time and
 * cancelled on dispose together with the timer and the scope.
 */
package com.weather.pangea.source.image

import com.weather.pangea.core.Maybe
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.Size
import com.weather.pangea.core.nextId
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.GeoImage
import com.weather.pangea.data.Temporal
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.data.Validity
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.LoadingDataProgress
import com.weather.pangea.source.Source
import com.weather.pangea.source.StaticProgress
import com.weather.pangea.time.currentTime

import kotlin.Result
import kotlin.collections.sortedDescending
import kotlin.coroutines.CoroutineContext
import kotlin.ranges.coerceAtMost
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A test [ImageSource] that generates a moving time sequence from a single image.
 * Not intended to be a public API.
 */
@Deprecated("Not intended to be a public API.")
internal class TemporalImageSource(
    private val image: GeoImage,
    id: String = nextId("temporal-image-source"),
    coroutineContext: CoroutineContext = Dispatchers.Main,
    override val earliestValidity: Validity? = null,
    override val latestValidity: Validity? = null
) : ImageSource(id), Temporal {

    /**
     * Keys are frame times and values are the shifted images; it is filled at construction so the
     * initial sequence below can be built from its keys.
     */
    private val dataMap = mutableMapOf<DataTimeInstant, GeoImage>().also { generateNewData(it) }

    /**
     * Caches one lazy download per frame time, so repeated fetches of the same time share a single
     * Deferred.
     */
    private val dataFetchMap = mutableMapOf<DataTime, Deferred<Result<GeoImage>>>()

    /**
     * The initial sequence lists frame times newest first, matching the order that
     * replaceOldestTime keeps.
     */
    override var currentSequence: TimeSequence? by PropertyDelegates.onChanged(TimeSequence(null, dataMap.keys.sortedDescending())) {
        changedSource.trigger(Unit)
    }

    override val validity: Validity = Validity.INFINITE_FORWARD

    override var filter: (timeList: List<DataTime>) -> List<DataTime> = Source.unfiltered()

    override val sequences: List<TimeSequence>
        get() = currentSequence?.let { listOf(it) } ?: emptyList()

    private val scope = CoroutineScope(SupervisorJob() + coroutineContext)

    private var timerJob: Job? = null

    private var pendingFetchCount = 0

    init {
        markReady()
    }

    private fun generateNewData(map: MutableMap<DataTimeInstant, GeoImage>) {
        map.clear()
        // With DATA_SIZE 24 at five-minute steps, frames span baseTime to baseTime + 115 minutes,
        // so the newest is five minutes before now.
        val baseTime = currentTime - 2.hours
        map[DataTimeInstant(baseTime, Validity.INFINITE_FORWARD)] = image
        var lastBounds = image.bounds
        for (i in 1 until DATA_SIZE) {
            lastBounds = lastBounds.move()
            map[DataTimeInstant(baseTime + 5.minutes * i, Validity.INFINITE_FORWARD)] =
                GeoImage(image.bitmap, lastBounds)
        }
    }

    /**
     * Shifts the box by a fraction of its own edge values while keeping its width and height, e.g.
     * east -80 becomes -72 and north 40 becomes 38.8.
     */
    private fun GeoBounds.move(): GeoBounds {
        val width = this.east - this.west
        val height = this.north - this.south
        val east = this.east - (this.east * MOVE_BOUND_EAST_FACTOR)
        val north = (this.north - (this.north * MOVE_BOUND_NORTH_FACTOR)).coerceAtMost(90.0)
        val west = east - width
        val south = north - height
        return GeoBounds(west = west, south = south, east = east, north = north).normalized()
    }

    /**
     * Expects a non-empty map; times is newest first, so the last entry is the oldest and the
     * first is the newest.
     */
    private fun replaceOldestTime() {
        val times = dataMap.keys.sortedDescending().toMutableList()
        val oldestTime = times.removeLast()
        val newTime = DataTimeInstant(times.first().instant + 5.minutes, Validity.INFINITE_FORWARD)
        // The new frame's bounds are moved from the newest frame, continuing the motion.
        dataMap[newTime] = GeoImage(image.bitmap, dataMap[times.first()]!!.bounds.move())
        times.add(0, newTime)
        // The sequence is published before the oldest image is dropped from the map.
        currentSequence = TimeSequence(null, times)
        dataMap.remove(oldestTime)
    }

    override fun activate() {
        val latestTime = dataMap.keys.max().instant
        val duration =  currentTime - latestTime
        // Counts the whole five-minute steps missed while inactive, e.g. a newest frame 17 minutes
        // old gives 3.
        val replaceCount = (duration / 5.minutes).toInt()
        if (replaceCount < DATA_SIZE) {
            repeat(replaceCount) {
                replaceOldestTime()
            }
        } else {
            generateNewData(dataMap)
            currentSequence = TimeSequence(null, dataMap.keys.sortedDescending())
        }

        timerJob = scope.launch {
            // Waits out the rest of the current step; in the 17-minute example this is 5 - (17 -
            // 15) = 3 minutes.
            delay(5.minutes - (duration - 5.minutes * replaceCount))
            replaceOldestTime()
            // Runs while the source itself is active.
            while (this@TemporalImageSource.isActive) {
                delay(5.minutes)
                replaceOldestTime()
            }
        }
        super.activate()
    }

    override fun deactivate() {
        timerJob?.cancel()
        timerJob = null
        super.deactivate()
    }

    /**
     * Returns null when the caller's token already names the closest frame, a loading progress for
     * any other matched time, and an empty static result when there is no time or sequence.
     */
    override fun fetch(
        bounds: GeoBounds,
        size: Size,
        options: ImageFetchOptions,
        callback: (FetchProgress<Maybe<GeoImage>>) -> Unit
    ): FetchProgress<Maybe<GeoImage>>? {
        val requestTime = options.time
        val matchingTime = requestTime?.let {
            currentSequence?.findClosest(requestTime)
        }
        return if (matchingTime != null) {
            if (options.token == matchingTime) {
                null
            } else {
                // Get or download data for the actual frame requested.
                var dataProgress: LoadingDataProgress<GeoImage>? = null
                val deferredTile: Deferred<Result<GeoImage>> =
                    dataFetchMap[matchingTime] ?: downloadImageAsync(matchingTime).also{ deferredTile ->
                        dataFetchMap[matchingTime] = deferredTile
                    }
                // Awaiting starts the lazy download; the callback then receives the same progress
                // object that fetch returns.
                val job = scope.launch {
                    deferredTile.await()
                    dataProgress?.let { callback(it) }
                }
                dataProgress = LoadingDataProgress(
                    deferredTile, job, matchingTime, matchingTime
                )
                dataProgress
            }
        } else {
            // Return empty data.
            StaticProgress<Maybe<GeoImage>>(Any(), Maybe<GeoImage>(null))
        }
    }

    private fun downloadImageAsync(dataTime: DataTime): Deferred<Result<GeoImage>> =
        scope.async(start = CoroutineStart.LAZY) {
            markLoadingStarted()
            // The counter lets overlapping fetches share one loading period, which ends only when
            // the last pending fetch finishes.
            ++pendingFetchCount
            delay(FETCH_DELAY)
            // The lookup happens after the delay, so a frame removed by the timer in the meantime
            // yields a failure result.
            val image = dataMap[dataTime]
            --pendingFetchCount
            if (pendingFetchCount == 0) {
                markLoadingComplete()
            }
            if (image === null) {
                Result.failure(Exception("Unable to fetch image from map"))
            } else {
                Result.success(image)
            }
        }

    override fun dispose() {
        super.dispose()
        for (deferredTile in dataFetchMap.values) {
            deferredTile.cancel()
        }
        timerJob?.cancel()
        timerJob = null
        // Cancelling the scope last also stops any fetch-completion jobs launched in it.
        scope.cancel()
    }

    companion object {
        private const val DATA_SIZE = 24
        /**
         * Passed to delay as a Long, so this is 200 milliseconds.
         */
        private const val FETCH_DELAY = 200L
        /**
         * Fractions of the current north and east values subtracted on each move.
         */
        private const val MOVE_BOUND_NORTH_FACTOR = 0.03
        private const val MOVE_BOUND_EAST_FACTOR = 0.10
    }
}
