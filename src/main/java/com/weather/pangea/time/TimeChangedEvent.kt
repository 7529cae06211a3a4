/*
 * Carries a new time, the slide amount applied with it and the frame range to time-change
 * listeners.
 */
package com.weather.pangea.time

import com.weather.pangea.core.ComparableRange
import kotlinx.datetime.Instant

/**
 * The event triggered when the time is modified
 */
public data class TimeChangedEvent(
    val time: Instant,
    val slideAmount: TimeSpan,
    val frameRange: ComparableRange<Instant>) {
    /**
     * The old form sets the frame range to the single instant time.
     */
    @Deprecated("Use constructor that takes frameEndTime", ReplaceWith("TimeChangedEvent(time, slideAmount, null)"))
    constructor(time: Instant, slideAmount: TimeSpan) : this(time, slideAmount,ComparableRange(time, time))
}
