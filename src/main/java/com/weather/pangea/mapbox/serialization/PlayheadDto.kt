/*
 * Holds a playhead position, where frameTween defaults to frame, so input with only frame 3 gives
 * frameTween 3.0, and empty input gives 1 and 1.0.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.Serializable

@Serializable
internal data class PlayheadDto(
        @Serializable(PositiveIntSerializer::class)
        internal val frame: Int = 1,
        @Serializable(PositiveDoubleSerializer::class)
        internal val frameTween: Double = frame.toDouble()
)
