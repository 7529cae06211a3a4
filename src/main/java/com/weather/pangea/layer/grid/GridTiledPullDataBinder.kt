/*
 * Turns requested display, preload and prefetch times into tile frame data for a grid layer and
 * passes it to the pull adapter. The adapter also supplies activation, loading events, retry and
 * sequence changes. Each time is resolved to a data tileset paired with an optional palette
 * tileset. When tweening applies, the source's current time sequence is searched for the frames
 * that bracket the tween window. That sequence is held newest first, so the search uses reversed
 * binary searches and the result is flipped to oldest first before the tileset lookup.
 */
package com.weather.pangea.layer.grid

import com.weather.pangea.core.Activatable
import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.intersects
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.Temporal
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.layer.LayerDataBinder
import com.weather.pangea.source.Tiled
import com.weather.pangea.source.Tileset
import com.weather.pangea.visual.GridStyle

import kotlin.comparisons.reverseOrder

import kotlinx.datetime.Instant

@ExperimentalPangeaApi
public class GridTiledPullDataBinder<StyleT: GridStyle>(
    private val adapter: GridPullAdapter<StyleT>,
    private val source: Tiled,
    private val paletteSource: Tiled?
): LayerDataBinder, Activatable by adapter {
    override val isLoadingChanged: EventSource<Boolean> get() = adapter.isLoadingChanged

    override fun retry() = adapter.retry()

    /**
     * When not preloading, the preload frame reuses the display frame's tileset and tweening list
     * instead of resolving them a second time.
     */
    override fun bind(
        displayTime: Instant?,
        preloadTime: Instant?,
        isPreloading: Boolean,
        tweendDisplayEndTime: Instant?,
        tweenLoadEndTime: Instant?
    ) {
        var displayTileset: GridTileset? = null
        var preloadTileset: GridTileset? = null

        if (displayTime != null) {
            displayTileset = findTileset(displayTime)
        }

        var displayTweeningTilesets = calculateTilesets(source, displayTime, tweendDisplayEndTime)
        var loadTweeningTilesets: List<Tileset>

        if(isPreloading) {
            if (preloadTime != null) {
                preloadTileset = findTileset(preloadTime)
            }

            loadTweeningTilesets = calculateTilesets(source, preloadTime, tweenLoadEndTime)
        } else {
            loadTweeningTilesets = displayTweeningTilesets
            preloadTileset = displayTileset
        }

        adapter.bind(
            GridTileFrameData(displayTileset, displayTweeningTilesets, emptyList()),
            GridTileFrameData(preloadTileset, loadTweeningTilesets, emptyList())
        )
    }


    /**
     * Returns, newest first, the sequence instants that bracket startTime..endTime; for instants
     * [10, 8, 6, 4] with start 5 and end 7 it yields [8, 6, 4]. A start later than the newest
     * instant, or an end earlier than the oldest, yields only that edge instant, and only if the
     * matching sequence time validates the requested moment.
     */
    private fun TimeSequence.timesForTweening(startTime: Instant, endTime: Instant) : List<Instant> {
        val instants = ArrayList<Instant>()
        for (time in times) {
            (time as? DataTimeInstant)?.instant?.let { instants.add(it) }
        }

        // Sequence instants are expected newest first, hence the reversed search order below
        if (instants.isEmpty()) return emptyList()

        if(startTime > instants.first()) {
            return if (times.first().validate(startTime)) listOf(instants.first()) else emptyList()
        }
        if(endTime < instants.last()) {
            return if (times.last().validate(endTime)) listOf(instants.last()) else emptyList()
        }
        // When endTime is absent, binarySearch returns -(insertion point)-1, and this step turns
        // it into insertion point minus one, the nearest newer instant; for end 7 the result -3
        // becomes index 1 (time 8).
        var min = instants.binarySearch(endTime, reverseOrder())

        if(min < 0) {
            val ip = min + 1
            min = (ip * -1 - 1).coerceAtLeast(0)
        }

        // When startTime is absent, this step picks the insertion point itself, the nearest older
        // instant, capped at the last index; for start 5 the result -4 becomes index 3 (time 4).
        var max = instants.binarySearch(startTime, reverseOrder())
        if(max < 0) {
            val ip = max + 1
            max = (ip * -1).coerceAtMost(instants.lastIndex)
        }

        // Makes max an exclusive bound for subList, so the frame found at max is kept.
        max++
        val tweenableInstants = instants.subList(min, max)

        if(tweenableInstants.isEmpty()) {
            return emptyList()
        }

        val inputRange = ComparableRange(startTime, endTime)
        val rangeToTween = ComparableRange(tweenableInstants.last(), tweenableInstants.first())
        if(!rangeToTween.intersects(inputRange)) {
            return emptyList()
        }

        return tweenableInstants
    }

    override fun prefetch(time: Instant?, tweenEndTime: Instant?) {
        val tileset = time?.let { findTileset(it) }
        val list = calculateTilesets(source, time, tweenEndTime)
        adapter.prefetch(GridTileFrameData(tileset, list, emptyList()))
    }

    /**
     * If a palette source exists but has no tileset for the time, the whole result is null; with
     * no palette source the palette is simply null.
     */
    private fun findTileset(time: Instant): GridTileset? {
        val dataTileset = source.findTileset(time) ?: return null
        val paletteTileset = if (paletteSource != null) {
            paletteSource.findTileset(time) ?: return null
        } else {
            null
        }
        return GridTileset(
            dataTileset,
            paletteTileset
        )
    }

    /**
     * The result is empty unless tweening is enabled, the source is Temporal and a time is given.
     * A null end collapses the window to the single time, and times without a tileset are dropped
     * after the list is reversed to oldest first.
     */
    private fun calculateTilesets(source: Tiled, time: Instant?, tweenEndTime: Instant?): List<Tileset> {
        return if (
            !adapter.layer.tweeningEnabled ||
            source !is Temporal ||
            time == null
        ) emptyList()
        else {
            val tweeningTilesets = source.currentSequence
                ?.timesForTweening(time, tweenEndTime ?: time)
                ?: emptyList()

            tweeningTilesets
                .asReversed()
                .mapNotNull { source.findTileset(it) }
        }
    }

    override fun changeSequence(sequence: TimeSequence?) = adapter.changeSequence(sequence)

    /**
     * Unlike changeSequence, a null secondary sequence is ignored rather than forwarded.
     */
    override fun changeSecondarySequence(sequence: TimeSequence?) { sequence?.let(adapter::changePaletteSequence) }
}
