@file:JvmName("FrameSpanKt")

package com.weather.pangea.time

import kotlinx.datetime.Instant

/**
 * Creates a frameSpan from a given start [Instant], end [Instant] and periodPerFrame.
 * If the range from [startTime] to [endTime] is not a whole multiple of [periodPerFrame],
 * the part past the last whole period is dropped.
 * So if your [periodPerFrame] is a day, but your [endTime] is 12 hours past [startTime],
 * this method will only count one frame.
 *
 * @param startTime The start of the time range
 * @param endTime The end of the time range
 * @param periodPerFrame The difference between each frame.
 */
public fun frameSpanFrom(
    startTime: Instant,
    endTime: Instant,
    periodPerFrame: TimeSpan,
): FrameSpan = frameSpanFrom(
    startTime = startTime.toEpochMilliseconds(),
    endTime.toEpochMilliseconds(),
    periodPerFrame
)

/**
 * Creates a frameSpan from a given start epochMilliseconds [Long], end epochMilliseconds [Long] and periodPerFrame.
 * If the range from [startTime] to [endTime] is not a whole multiple of [periodPerFrame],
 * the part past the last whole period is dropped.
 * So if your [periodPerFrame] is a day, but your [endTime] is 12 hours past [startTime],
 * this method will only count one frame.
 *
 * @param startTime The start of the time range in epochMilliseconds
 * @param endTime The end of the time range in epochMilliseconds
 * @param periodPerFrame The difference between each frame.
 */
public fun frameSpanFrom(
    startTime: Long,
    endTime: Long,
    periodPerFrame: TimeSpan,
): FrameSpan {
    // Counts whole periods, truncated toward zero, so 36 hours at a 24-hour period gives 1. A
    // period under one millisecond throws ArithmeticException from the Long division.
    val frameNum = (endTime - startTime).div(periodPerFrame.inWholeMilliseconds).toInt()
    // Frames count both ends, so one whole period gives 2 frames. The span covers only the whole
    // periods, 24 hours rather than 36, and an end before the start can make frames negative,
    // which the FrameSpan init rejects.
    val frameSpan =
        FrameSpan(
            frames = frameNum + 1,
            span = TimeSpan(0,0,0,0,periodPerFrame.inWholeMilliseconds * frameNum)
        )
    return frameSpan
}
