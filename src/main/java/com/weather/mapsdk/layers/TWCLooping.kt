package com.weather.mapsdk.layers

/**
 * Looping information of a layer type: how far back and ahead the animation reaches, in minutes,
 * and the step between frames, in seconds.
 */
data class TWCLooping(
    val observedMinutes: Int,
    val predictedMinutes: Int,
    val observedStepSizeSeconds: Int,
    val predictedStepSizeSeconds: Int
)
