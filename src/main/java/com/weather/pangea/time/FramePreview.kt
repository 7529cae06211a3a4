/*
 * Carries a frame's time, number, slide amount and time range.
 */
package com.weather.pangea.time

import com.weather.pangea.core.ComparableRange
import kotlinx.datetime.Instant

public data class FramePreview(
    val time: Instant,
    val frame: Int,
    val slideAmount: TimeSpan,
    val frameRange: ComparableRange<Instant>
)
