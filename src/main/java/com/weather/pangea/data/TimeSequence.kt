package com.weather.pangea.data

import com.weather.pangea.core.ComparableRange
import kotlinx.datetime.Instant

/**
 * The data times of one run of a product: [runtime] is the model run (null for observations),
 * [times] the times that run holds.
 */
data class TimeSequence(val runtime: Instant?, val times: List<DataTime>) {

    /**
     * The time valid for [time] that lies closest to it, or null when no time is valid for it.
     * Of two equally close times, the first in [times] wins.
     */
    fun findClosest(time: Instant): DataTime? =
        times.filter { it.validate(time) }.minByOrNull { it.difference(time).absoluteValue }

    /** Every time valid for [time]. */
    fun findAllValid(time: Instant): List<DataTime> = times.filter { it.validate(time) }

    /**
     * Every time shown while the display time runs through [range]: the times inside it and the
     * time valid at its start.
     */
    fun findTimesFor(range: ComparableRange<Instant>): List<DataTime> {
        val inRange = times.filter { it.compareTo(range.start) >= 0 && it.compareTo(range.endInclusive) <= 0 }
        val atStart = findClosest(range.start)
        return if (atStart == null || atStart in inRange) inRange else listOf(atStart) + inRange
    }
}
