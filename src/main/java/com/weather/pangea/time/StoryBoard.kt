/*
 * Lays out a timeline as an ordered list of frame spans, each with a frame count and a duration.
 * It converts between global frame numbers and millisecond offsets from the start. Both
 * conversions walk the spans in order, summing the frames and durations of earlier spans, and hand
 * the position inside one span to FrameSpan. Replacing the list checks it and fires framesChanged.
 */
package com.weather.pangea.time

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.Round
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource

internal class StoryBoard constructor(frameSpans: List<FrameSpan>) {
    private val _framesChanged : TriggerableEventSource<Unit> = createEventSource()
    internal val framesChanged : EventSource<Unit>
        get() = _framesChanged

    internal val frameCount: Int
        get() = frameSpans.fold(0) { acc: Int, frameSpan: FrameSpan -> acc + frameSpan.frames }

    /**
     * Frame numbers are clamped to frameCount, so this is the offset of the final frame.
     */
    internal val duration: TimeSpan
        get() = calculateTimeForFrame(frameCount)

    internal var frameSpans = frameSpans
        set(value) {
            // At least one span must carry frames; a list of only frameless spans is rejected
            // before it is stored or announced.
            require(value.any { it.frames != 0 }) { "Cannot have storyboard without any frames" }
            field = value
            _framesChanged.trigger(Unit)
        }

    internal fun calculateTimeForFrame(frame: Int): TimeSpan {
        // Frames past the end clamp to the last frame. Example: with spans of 3 frames over 30 s
        // and 2 frames over 20 s, frame 4 skips the first span (30000 ms elapsed, 1 remaining) and
        // takes the second span's time for frame 1. A frame equal to a span's count stays in that
        // span.
        var remainingFreeze = frame.coerceAtMost(frameCount)
        var elapsedTime = 0L
        var targetSpan: FrameSpan? = null
        // Find the span containing the frame, summing the durations of the spans before it
        for (next in frameSpans) {
            if (next.frames >= remainingFreeze) {
                targetSpan = next
                break
            }
            remainingFreeze -= next.frames
            elapsedTime += next.span.inWholeMilliseconds
        }
        // For a non-empty list the clamp ensures that a span is found; an empty list makes the !!
        // throw.
        return TimeSpan(milliseconds = elapsedTime + targetSpan!!.getTimeForFrameMs(remainingFreeze))
    }

    /**
     * Maps a millisecond offset to a global frame; offsets past the last span return the total
     * frame count.
     */
    internal fun findFrame(time: Long, round: Round): Int {
        var frame = 0
        var lastFrameTime = 0L
        var spanEnd = 0L
        var spanStart: Long
        for (next in frameSpans) {
            spanStart = spanEnd
            spanEnd += next.span.inWholeMilliseconds

            // Spans without frames only advance the clock and never match.
            if (next.frames > 0) {
                // We are not beyond the target time
                if (spanEnd >= time) {
                    // Example: with 2 frames over 0–10000, a frameless span over 10000–15000 and 2
                    // frames from 15000, time 12000 calls pickFrame(2, 10000, 15000), and NEAREST
                    // keeps 2 because 2000 < 3000.
                    if (spanStart > time && frame > 0) {
                        // The target time lies in a gap left by spans without frames, so choose between the previous frame and the next one
                        return pickFrame(frame, lastFrameTime, nextFrameTime = spanStart, time, round)
                    }
                    return frame + next.findFrame(time - spanStart, round)
                }
                // End of the last frame-bearing span, kept as the lower bound of a following gap.
                lastFrameTime = spanEnd
            }

            frame += next.frames
        }

        return frame
    }

    private fun pickFrame(lastFrameNumber: Int, lastFrameTime: Long, nextFrameTime: Long, time: Long, round: Round): Int {
        return when (round) {
            Round.DOWN -> lastFrameNumber
            Round.UP -> lastFrameNumber + 1
            Round.NEAREST -> {
                // Ties round up to the next frame.
                if (time - lastFrameTime >= nextFrameTime - time) {
                    lastFrameNumber + 1
                } else {
                    lastFrameNumber
                }
            }
        }
    }

    internal fun dispose() {
        _framesChanged.complete()
    }
}
