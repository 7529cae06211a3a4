/*
 * Pairs a frame's start instant with an optional end instant.
 */
package com.weather.pangea.time

import kotlinx.datetime.Instant

internal data class FrameTime(internal val start: Instant, internal val end: Instant?)
