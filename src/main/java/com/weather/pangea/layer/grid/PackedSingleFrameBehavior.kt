package com.weather.pangea.layer.grid

/**
 * Which frames a [PackedLayer] fetches from its packed source.
 */
enum class PackedSingleFrameBehavior {
    /** Every frame of the animation is fetched. */
    DISABLED,

    /** Only the frame at the current playhead is fetched. */
    SINGLE_FRAME_FIRST,

    /** Only the frame at the current playhead is fetched while the layer animates. */
    SINGLE_FRAME_ON_ANIMATION,
}
