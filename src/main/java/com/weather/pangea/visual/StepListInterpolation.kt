package com.weather.pangea.visual

/** Interpolation modes for step lists. */
enum class StepListInterpolation {
    /**
     * StepListOptions uses LINEAR by default, not NONE.
     */
    NONE,
    LINEAR
}
