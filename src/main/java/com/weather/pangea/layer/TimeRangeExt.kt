/*
 * Shifts instant ranges by a time span and tests times against optional ranges; distant past and
 * distant future count as open ends and are never shifted.
 */
package com.weather.pangea.layer

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.time.plus
import kotlinx.datetime.Instant
import kotlin.time.isDistantFuture
import kotlin.time.isDistantPast

internal fun ComparableRange<Instant>.slide(amount: TimeSpan): ComparableRange<Instant> {
    return if (amount == TimeSpan.ZERO || isInfinite()) {
        this
    } else {
        // Open ends stay put: sliding [distant past, 10:00] by one hour gives [distant past,
        // 11:00].
        ComparableRange(start.slide(amount), endInclusive.slide(amount))
    }
}

/**
 * A null range allows every time.
 */
internal fun ComparableRange<Instant>?.isTimeAllowed(time: Instant): Boolean {
    return this?.contains(time) ?: true
}

private fun Instant.slide(amount: TimeSpan): Instant {
    return when {
        isDistantPast -> this
        isDistantFuture -> this
        else -> plus(amount)
    }
}

internal fun ComparableRange<Instant>.isInfinite() = start.isDistantPast && endInclusive.isDistantFuture
