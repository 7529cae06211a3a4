@file:JvmName("TimeSpanKt")

package com.weather.pangea.time

import kotlinx.datetime.Instant
import kotlin.math.abs

/**
 * [TimeSpan] object representing the absolute
 * Duration between [first] [kotlinx.datetime.Instant] and [second] [kotlinx.datetime.Instant].
 * @see difference
 */
fun timeSpanFrom(first: Instant, second: Instant) =
  TimeSpan(0, 0, 0, 0, abs(second.toEpochMilliseconds() - first.toEpochMilliseconds()))

/**
 * Returns a [TimeSpan] with value of the given [kotlinx.datetime.Instant] [first] subtracted
 * with the given [kotlinx.datetime.Instant] [second]
 * @see timeSpanFrom
 */
fun difference(first: Instant, second: Instant) = TimeSpan(first - second)

/**
 * [TimeSpan] object that represents the difference between the [first] and [second] values
 * for use with [Instant.toEpochMilliseconds] which are measured in milliseconds.
 * @see timeSpanFrom
 */
fun timeSpanFrom(first: Long, second: Long) =
  TimeSpan(0, 0, 0, 0, abs(second - first))

/**
 * Return an [Instant] that is this [Instant] plus a [TimeSpan]
 */
operator fun Instant.plus(duration: TimeSpan): Instant = this + duration.duration

/**
 * Return an [Instant] that is this [Instant] minus a [TimeSpan]
 */
operator fun Instant.minus(duration: TimeSpan): Instant = this - duration.duration
