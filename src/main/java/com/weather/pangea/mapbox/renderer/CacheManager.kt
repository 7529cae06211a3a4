package com.weather.pangea.mapbox.renderer

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.mapbox.internal.TileCache
import com.weather.pangea.mapbox.internal.mapboxFactory

import kotlinx.coroutines.flow.MutableStateFlow

public class CacheManager {

    data class DataSetState(
        internal val sequence: TimeSequence,
        internal val cache: TileCache,
        private val previousTimes: List<DataTime> = emptyList()
    ) {
        /**
         * Includes previousTimes so that times absent from the current sequence can still be
         * deleted.
         */
        internal val knownTimes: Collection<DataTime>
            get() = sequence.times + previousTimes
    }

    internal val stateFlow = MutableStateFlow<DataSetState?>(null)

    internal var sequence: TimeSequence?
        get() = stateFlow.value?.sequence
        set(newSequence) {
            val state = stateFlow.value
            if (state?.sequence != newSequence) {
                if (newSequence == null) {
                    // The new state is published before the old cache is destroyed, so the flow
                    // never holds a destroyed cache.
                    stateFlow.value = null
                    state?.cache?.destroy()
                } else if (state == null) {
                    stateFlow.value = DataSetState(newSequence, mapboxFactory.createTileCache())
                } else if (state.sequence.runtime != newSequence.runtime) {
                    // A different runtime means a new dataset, so create a new cache for it
                    stateFlow.value = DataSetState(newSequence, mapboxFactory.createTileCache())
                    state.cache.destroy()
                } else {
                    // The same runtime keeps the cache and deletes only the times that were
                    // dropped.
                    state.copy(sequence = newSequence).let {
                        stateFlow.value = it
                        removeOldTimes(previous = state, current = it)
                    }
                }
            }
        }

    private fun removeOldTimes(
        previous: DataSetState,
        current: DataSetState
    ) {
        // Example: known times {t1, t2, t3} and new times {t2, t3, t4} delete t1.
        previous.knownTimes.minus(current.sequence.times.toSet()).forEach { removedTime ->
            // These times are no longer in the dataset; delete them from the cache.
            current.cache.deleteTime(removedTime)
        }
    }

    internal fun destroy() {
        // The state is cleared before its cache is destroyed, so the flow never holds a destroyed cache.
        val state = stateFlow.value
        stateFlow.value = null
        state?.cache?.destroy()
    }
}
