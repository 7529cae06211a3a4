package com.weather.mapsdk.container

/**
 * Data class that represents the animator data
 */
data class AnimatorData(
    val futureList: List<Long> = emptyList(),
    val observedList: List<Long> = emptyList(),
)
