package com.weather.pangea.data

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.time.minus
import com.weather.pangea.time.plus
import kotlinx.datetime.Instant

/**
 * How long data stays valid around its time: [forward] after it and [backward] before it.
 */
data class Validity(val forward: TimeSpan, val backward: TimeSpan) {

    /**
     * The times for which data from [start] to [end] is valid. Infinite spans reach the limits of
     * [Instant].
     */
    fun getValidRange(start: Instant, end: Instant): ComparableRange<Instant> =
        ComparableRange(
            if (backward.isInfinite()) Instant.DISTANT_PAST else start - backward,
            if (forward.isInfinite()) Instant.DISTANT_FUTURE else end + forward
        )

    companion object {
        /** Valid at every time. */
        @JvmField
        val INFINITE = Validity(TimeSpan.INFINITE, TimeSpan.INFINITE)

        /** Valid from the data's time on, without end. */
        @JvmField
        val INFINITE_FORWARD = Validity(TimeSpan.INFINITE, TimeSpan.ZERO)

        /** Valid only at the data's own time. */
        @JvmField
        val EXACT = Validity(TimeSpan.ZERO, TimeSpan.ZERO)
    }
}
