/*
 * Maps 1-based frame numbers to and from millisecond offsets in a span, with frames evenly spaced
 * from offset 0 to the span's end.
 */
package com.weather.pangea.time

import com.weather.pangea.core.Round
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.ranges.coerceIn

public data class FrameSpan(public val frames: Int = 0, public val span: TimeSpan) {
    private fun getPeriodPerFrame(): Double = if (frames < 2) 0.0 else span.totalMilliseconds / (frames - 1)

    init {
        require(frames >= 0) { "Frames, $frames, is negative" }
    }

    internal fun getTimeForFrameMs(frame: Int): Long = (getPeriodPerFrame() * (frame - 1)).roundToLong()

    /**
     * Divides the offset by the per-frame period, rounds as requested, adds 1 and clamps the
     * result to 1..frames. For example, 5 frames over 4000 ms gives 1000 ms per frame, so 2500 ms
     * yields frame 3 rounding DOWN and frame 4 rounding UP. With one frame the period is 0, so the
     * result is always frame 1.
     */
    internal fun findFrame(time: Long, round: Round): Int =
        when (round) {
            Round.DOWN -> (if (getPeriodPerFrame() == 0.0) 0.0 else time / getPeriodPerFrame()).toInt()
            Round.UP -> ceil(if (getPeriodPerFrame() == 0.0) 0.0 else time / getPeriodPerFrame()).toInt()
            Round.NEAREST -> (if (getPeriodPerFrame() == 0.0) 0.0 else time / getPeriodPerFrame()).roundToInt()
        }.let { frame -> (frame + 1).coerceIn(1, frames) }
}
