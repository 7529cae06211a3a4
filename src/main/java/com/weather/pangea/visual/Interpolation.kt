package com.weather.pangea.visual

/**
 * Chooses how values between two known points are filled in.
 */
enum class Interpolation {
    /**
     * Uses the value of the nearest point, giving blockier, more discrete results.
     */
    NEAREST_NEIGHBOR,

    /**
     * Linearly interpolates between the values of the two adjacent points.
     */
    LINEAR
}
