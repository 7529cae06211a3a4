package com.weather.pangea.mapbox.serialization

import com.weather.pangea.time.FrameSpan
import com.weather.pangea.time.TimeSpan
import kotlinx.serialization.Serializable

/**
 * Both fields are required when decoding, since neither has a default.
 */
@Serializable
internal class FrameSpanDto(
    private val frames: Int,
    private val span: Long
) {
    // span is taken as the fifth TimeSpan component, the leading four stay zero
    internal fun toFrameSpan(): FrameSpan = FrameSpan(frames, TimeSpan(0L, 0L, 0L, 0L, span))
}
