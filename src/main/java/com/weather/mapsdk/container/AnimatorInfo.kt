package com.weather.mapsdk.container

import com.weather.mapsdk.enums.AnimatorInfoStateSourceType

/**
 * Data class that represents the animator data.
 *
 * @property isPlaying Indicates whether animator is playing or not.
 * @property time Current frame time.
 * @property timeMillis Current frame time in milliseconds.
 * @property frameNumber Current frame number.
 * @property frameCount Total frame count.
 * @property dwellRate Duration of each frame (milliseconds).
 * @property progress The progress of the animation, from 0.0 to 1.0.
 * @property source The type of the animator information state.
 */
data class AnimatorInfo (
    val isPlaying: Boolean = false,
    val time: String = "",
    val timeMillis: Long = 0L,
    val frameNumber: Int = 1,
    val frameCount: Int = 1,
    val dwellRate: Long = 150L,
    val progress: Float = 0f,
    val source: AnimatorInfoStateSourceType = AnimatorInfoStateSourceType.EMPTY
)
