package com.weather.pangea.time

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * MockClock
 *
 * A helper to use a mock clock
 *
 * Only use this in test or debug code
 */
internal object MockClock : Clock {

    /**
     * Starts at the Unix epoch until setTime is called. This is a single shared object, so every
     * test sees the same time.
     */
    private var time: Instant = Instant.fromEpochMilliseconds(0)
    override fun now(): Instant = time

    internal fun advanceTime(amount: TimeSpan) {
        time += amount
    }

    internal fun setTime(time: Instant) {
        this.time = time
    }
}
