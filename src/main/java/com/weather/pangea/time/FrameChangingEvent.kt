/*
 * Describes a frame change: the frame number, its time, the slide amount and the frame's time
 * range.
 */
package com.weather.pangea.time

import com.weather.pangea.core.ComparableRange
import kotlinx.datetime.Instant

public data class FrameChangingEvent(
    val frame: Int,
    val time: Instant,
    val slideAmount: TimeSpan,
    val frameRange: ComparableRange<Instant>
) {
    /**
     * Builds frameRange as the zero-length range from time to time.
     */
    @Deprecated("Use constructor that takes frameEndTime", ReplaceWith("FrameChangingEvent(frame, time, slideAmount, null)"))
    constructor(frame: Int, time: Instant, slideAmount: TimeSpan) : this(frame, time, slideAmount, ComparableRange(time, time))
}
