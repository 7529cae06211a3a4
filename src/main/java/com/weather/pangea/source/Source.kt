package com.weather.pangea.source

import com.weather.pangea.core.Activatable
import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.Identifiable
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.becameFalse
import com.weather.pangea.core.becameTrue
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.intersects
import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.DataTimeRange
import com.weather.pangea.data.Validity
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.time.timeSpanFrom

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * A source of data to be rendered on the globe.
 * @param id A String id that uniquely identifies this source within the context of where it will be used.
 */
abstract class Source(final override val id: String): Identifiable, Activatable {
    /**
     * An [EventSource] to be triggered by the [Source] whenever the underlying data of the [Source] changes.
     * [Source]s that can change state continuously are recommended to trigger this whenever their data has changed.
     */
    open val changed: EventSource<Unit> get() = changedSource
    /**
     * Protected so subclasses can trigger it; dispose completes this source even when changed is
     * overridden.
     */
    protected val changedSource: TriggerableEventSource<Unit> = createEventSource()

    /**
     * Private; loading state changes only through markLoadingStarted and markLoadingComplete.
     */
    private val loadingSource: TriggerableEventSource<Boolean> = createEventSource()

    /**
     * Boolean value indicating if the source is currently loading.
     * The [loading] event is raised when this property first becomes `true`
     * The [loaded] event is raised when this property first becomes `false` after being `true`
     */
    var isLoading by event(loadingSource, false)
        private set
    
    /**
     * An event that is raised when the data for this source starts loading
     */
    val loading: EventSource<Unit> = loadingSource.becameTrue()
    
    /**
     * An event that is raised when the data for this source finishes loading
     */
    val loaded: EventSource<Unit> = loadingSource.becameFalse()

    protected fun markLoadingStarted() {
        isLoading = true
    }
    
    /**
     * Public, unlike markLoadingStarted, so code outside the subclass can end a load; starting one
     * stays with subclasses.
     */
    fun markLoadingComplete() {
        isLoading = false
    }

    private val readySource: TriggerableEventSource<Unit> = createEventSource()
    
    /** 
     * Gets the [EventSource] that should be triggered when the [Source] is initially ready to be displayed. 
     * This will often be triggered asynchronously, so listeners have the opportunity to attach to the 
     * event source before it is triggered when data was initially available when construction completed. 
     * Once this event source is triggered once, it should be complete.
     */
    val ready: EventSource<Unit> get() = readySource

    /**
     * Only markReady sets this; nothing resets it, not even dispose.
     */
    private var _isReady: Boolean = false

    /**
     * A [Boolean] indicating whether or not the source is in a state to render.
     */
    val isReady: Boolean get() = _isReady
    
    /**
     * The flag is set before triggering so listeners already see isReady as true, and the source
     * is completed after its single trigger.
     */
    protected fun markReady() {
        _isReady = true
        readySource.trigger(Unit)
        readySource.complete()
    }


    /**  The [EventSource] to be triggered when the [Source] encounters an error that should result in the [Source] not being functional. */
    val failedSource: TriggerableEventSource<Exception> = createEventSource()

    /** The [EventSource] that is triggered when the [Source] encounters an error. */
    val failed: EventSource<Exception> get() = failedSource


    /** Is true after the [Source] has been activated and before it has been deactivated */
    final override var isActive: Boolean = false
        private set
    
    final override var isDisposed: Boolean = false
        private set


    /**
     * Overrides need to call super, since isActive has a private setter and changes only here, in
     * deactivate and in dispose.
     */
    override fun activate() {
        isActive = true
    }
    
    override fun deactivate() {
        isActive = false
    }
    
    /**
     * Clears isActive and completes all four event sources; isReady and isLoading keep their last
     * values.
     */
    override fun dispose() {
        isActive = false
        isDisposed = true
        changedSource.complete()
        loadingSource.complete()
        readySource.complete()
        failedSource.complete()
    }

    /**
     * The filters never sort; first and last mean positions in the list as given, and an empty
     * list is returned unchanged.
     */
    companion object {
        
        /**
         * Default zoom range.
         */
        val DEFAULT_ZOOM_RANGE = IntRange(0, 25)
        
        /**
         * Static filter allowing all times.
         */
        private val unfiltered: (List<DataTime>) -> List<DataTime> = { it }

        /**
         * Returns the static filter allowing all times.
         */
        fun unfiltered(): (List<DataTime>) -> List<DataTime> = unfiltered
        
        /**
         * Returns a filter function that, starting from the first time in the list, keeps each time
         * that is at least [interval] away from the previously kept time.
         *
         * @param interval minimum difference between frames
         * @return A function to be used as a filter in a [Source]
         */
        fun filterByIntervalFromLatest(interval: TimeSpan): (List<DataTime>) -> List<DataTime> = { times ->
            if (times.isNotEmpty()) {
                var time = times.first()
                val selectedTimes = mutableListOf(time)
                
                // The first time is always kept, and a one-element list comes back as that element
                // alone. Each candidate is measured from the last kept time's start to its own
                // end; skipped times never become the reference.
                times.listIterator(1).forEach { nextTime ->
                    if (timeSpanFrom(time.getStart(), nextTime.getEnd()) >= interval) {
                        selectedTimes += nextTime
                        time = nextTime
                    }
                }
                
                selectedTimes
            }
            else times
        }

        /**
         * Returns a filter function that, starting from the last time in the list and walking backwards,
         * keeps each time that is at least [interval] away from the previously kept time.
         *
         * @param interval minimum difference between frames
         * @return A function to be used as a filter in a [Source]
         */
        fun filterByIntervalFromEarliest(interval: TimeSpan): (List<DataTime>) -> List<DataTime> = { times ->
            if (times.isNotEmpty()) {
                var time = times.last()
                val selectedTimes = mutableListOf(time)

                // Starts just before the last time, which is already kept, so the first previous()
                // yields the second to last.
                val iterator = times.listIterator(times.size - 1)
                while (iterator.hasPrevious()) {
                    val nextTime = iterator.previous()
                    if (timeSpanFrom(time.getEnd(), nextTime.getStart()) >= interval) {
                        selectedTimes += nextTime
                        time = nextTime
                    }
                }
                // Times were collected from the end backwards; reversing restores the input order.
                selectedTimes.reversed()
            }
            else times
        }

        /**
         * Returns a filter function that keeps the leading DataTimes that are no more than [duration] away
         * from the first available time.
         *
         * @param duration maximum distance from the first time
         * @return A function to be used as a filter in a [Source]
         */
        fun filterByDurationFromLatest(duration: TimeSpan): (List<DataTime>) -> List<DataTime> = { times ->
            if (times.isNotEmpty()) {
                // Measured against the first time's end; takeWhile stops at the first time outside
                // duration, so later times that would fit are dropped too.
                val startTime = times.first().getEnd()

                times.takeWhile { dataTime ->
                    timeSpanFrom(dataTime.getStart(), startTime) <= duration
                }
            }
            else times
        }

        /**
         * Returns a filter function that keeps the trailing DataTimes that are no more than [duration] away
         * from the last available time.
         *
         * @param duration maximum distance from the last time
         * @return A function to be used as a filter in a [Source]
         */
        fun filterByDurationFromEarliest(duration: TimeSpan): (List<DataTime>) -> List<DataTime> = filter@{ times ->
            if (times.isNotEmpty()) {
                val endTime = times.last().getStart()

                if (times.isNotEmpty()) {
                    times.listIterator(times.size).run {
                        while (hasPrevious()) {
                            // Walks backwards from the end; a time passes while the span from the
                            // last time's start to its end stays within duration, and the walk
                            // stops at the first one that doesn't pass.
                            if (timeSpanFrom(endTime, previous().getEnd()) <= duration) continue
                            next()
                            // After next() re-reads the first time that failed the check, this is
                            // the count of times after it, which are the ones kept. Example: with
                            // 5 times and index 1 failing, nextIndex() is 2, so 3 times (indices 2
                            // to 4) are returned.
                            val index = times.size - nextIndex()
                            return@filter if (index == 0) emptyList() else ArrayList<DataTime>(index).apply {
                                while (hasNext()) {
                                    add(next())
                                }
                            }
                        }
                    }
                }
                // Reached only when every time passed, returning a copy of the whole list.
                times.toList()
            }
            else times
        }

        /**
         * Figures out the ranges of times around a set of [minutes]
         * that span an hour that should be included based on the given [validity].
         * The returned value can be passed as a [Source]s filter to remove times not valid for the given [validity]
         * of the given [minutes].
         *
         * @param minutes The minutes of the hour to include.
         * @param validity A [Validity] representing the time range around the minutes that should be considered valid
         */
        @JvmOverloads
        fun filterByMinutesOfHour(
            minutes: List<Int>,
            validity: Validity = Validity(TimeSpan(0L, 0L, 0L, 30L, 0L), TimeSpan(0L, 0L, 0L, 30L, 0L))
        ): (List<DataTime>) -> List<DataTime> {
            // Ranges are milliseconds into the hour, built once when the filter is created and
            // reused on every call.
            val ranges: List<LongRange> = minutes.flatMap { minute ->
                val from = (minute * 60 * 1000L) - validity.backward.inWholeMilliseconds
                val to = (minute * 60 * 1000L) + validity.forward.inWholeMilliseconds
                val parts = mutableListOf(from..to)

                // For times near the top and bottom of the hour, setup ranges that rotate past the hour
                if (from < 0L) {
                    // Example with the default 30 minutes each way: minute 0 gives
                    // -1,800,000..1,800,000, and this adds 1,800,000..5,400,000 so times in the
                    // second half of an hour also match.
                    parts += (from + MILLISECONDS_IN_HOUR)..(to + MILLISECONDS_IN_HOUR)
                }
                if (to > MILLISECONDS_IN_HOUR) {
                    // Example: minute 50 with 30 minutes each way gives 1,200,000..4,800,000, and
                    // this adds -2,400,000..1,200,000 so minutes 0 to 20 of an hour also match.
                    parts += (from - MILLISECONDS_IN_HOUR)..(to - MILLISECONDS_IN_HOUR)
                }

                parts
            }

            return {
                it.filter { dataTime ->
                    // Check against each of the ranges, accounting for possible wrap around when near top or bottom of hour.
                    // If we are in a proper range, keep it
                    when (dataTime) {
                        is DataTimeInstant -> {
                            // Minutes are read in UTC, so only the position within a UTC hour
                            // counts.
                            val ms = dataTime.instant.toLocalDateTime(TimeZone.UTC).getMillisecondInHour()
                            ranges.any { it.first <= ms && ms <= it.last }
                        }
                        is DataTimeRange -> {
                            // Ranges longer than an hour are always kept, whatever minutes were
                            // asked for.
                            if (dataTime.range.getDurationMs() > MILLISECONDS_IN_HOUR) {
                                // Keep any DataTimes that span more than an hour.
                                // Don't know what hour they should apply to.
                                true
                            }
                            else {
                                // It's a range; keep if it's within range for any part of the range.
                                val start =
                                    dataTime.range.start.toLocalDateTime(TimeZone.UTC).getMillisecondInHour()
                                val end =
                                    dataTime.range.endInclusive.toLocalDateTime(TimeZone.UTC).getMillisecondInHour()
                                
                                // If start to end crosses an hour, split it into two ranges, before and after.
                                val timeRanges: List<LongRange> =
                                    if (start <= end) {
                                        // When start is not after end the range stays in one hour;
                                        // otherwise it crossed the top of an hour.
                                        listOf(start..end)
                                    }
                                    else {
                                        listOf(
                                            start..(end + MILLISECONDS_IN_HOUR),
                                            (start - MILLISECONDS_IN_HOUR)..end
                                        )
                                    }
                                // Kept if any piece of the data range intersects any validity
                                // range.
                                ranges.any { range ->
                                    timeRanges.any { dataRange -> range.intersects(dataRange) }
                                }
                            }
                        }
                    }
                }
            }
        }


        /** Milliseconds elapsed since the start of the hour. */
        private fun LocalDateTime.getMillisecondInHour() =
            (minute * MILLISECONDS_IN_MINUTE + second * MILLISECONDS_IN_SECOND +
                    nanosecond / NANOSECONDS_IN_MILLISECOND)
            .toLong()
        
        private const val MILLISECONDS_IN_SECOND = 1000
        private const val MILLISECONDS_IN_MINUTE = 60 * MILLISECONDS_IN_SECOND
        /**
         * 3,600,000; used both as the wrap offset and as the upper bound for milliseconds in an
         * hour.
         */
        private const val MILLISECONDS_IN_HOUR = 60 * MILLISECONDS_IN_MINUTE
        /**
         * Integer division drops sub-millisecond precision.
         */
        private const val NANOSECONDS_IN_MILLISECOND = 1000000
        
        
        /**
         * Whole milliseconds from start to end; used only to decide whether a range spans more
         * than an hour.
         */
        private fun ComparableRange<Instant>.getDurationMs() = endInclusive.toEpochMilliseconds() - start.toEpochMilliseconds()
    }
}
