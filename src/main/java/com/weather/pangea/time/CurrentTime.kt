package com.weather.pangea.time

import kotlin.time.Clock
import kotlinx.datetime.Instant

/**
 * Process-wide state: switching it changes currentTime for every caller.
 */
private var clock: Clock = Clock.System

public val currentTime: Instant get() = clock.now()

/**
 * The method that changes the clock used by [currentTime] to the mock clock
 */
public fun useMockTime() {
    clock = MockClock
}

/**
 * The method that changes the clock used by [currentTime] back to the real clock
 */
public fun useRealTime() {
    clock = Clock.System
}

/**
 * Sets the mock time to return from [currentTime]
 */
public fun setMockTime(time: Instant) {
    // This reaches currentTime only after useMockTime has switched the clock.
    MockClock.setTime(time)
}

/**
 * Advances the mock time by [amount].
 * Use in conjunction with [setMockTime] to get started.
 */
public fun advanceMockTime(amount: TimeSpan) {
    MockClock.advanceTime(amount)
}
