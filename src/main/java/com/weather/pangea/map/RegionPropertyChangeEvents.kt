package com.weather.pangea.map

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.startWith
import com.weather.pangea.core.becameTrue
import com.weather.pangea.core.becameFalse

/**
 * Extracts events from the region changes signals.
 *
 * Emits an event with the latest [MapRegion] when the property being tracked changes
 * and another event when that property stops changing.
 */
class RegionPropertyChangeEvents<TypeT>(
    initialRegion: MapRegion,
    moved: EventSource<MapRegion>,
    moveEnded: EventSource<*>,
    propertyExtractor: (MapRegion) -> TypeT
) {
    private val propertyChangingSource = createEventSource<Boolean>()
    /**
     * Setting this emits on propertyChangingSource, which feeds started and ended.
     */
    internal var isChanging by event(propertyChangingSource, false)
        private set

    /**
     * The seed region gives the first comparison a baseline, and drop(1) hides the seed itself.
     * For example, with initial zoom 5 and moves at zoom 5, 5, 6, only the zoom-6 region is
     * emitted.
     */
    internal val changed = moved
        .startWith(initialRegion)
        .uniqueUntilChangedBy(propertyExtractor)
        .drop(1)
        .refCount()

    internal val started = propertyChangingSource.becameTrue()
    internal val ended = propertyChangingSource.becameFalse()

    init {
        changed.subscribe { isChanging = true }

        // This fires on every moveEnded, even if the tracked property never changed during the
        // move.
        moveEnded.subscribe { isChanging = false }
    }

    /**
     * Completes only the changing source. changed stays tied to moved.
     */
    internal fun complete() {
        propertyChangingSource.complete()
    }
}
