/*
 * Holds animation settings read from serialized data and converts them into AnimationOptions.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.map.AnimationOptions
import com.weather.pangea.time.TimeSpan
import kotlinx.serialization.Serializable

@Serializable
class AnimationDto internal constructor(

    private val duration: Long = 0L,

    private val easing: Boolean = true,

    private val flying: Boolean = false
) {

    /**
     * Wraps duration as milliseconds and passes flying before easing. With all defaults, this
     * gives a zero-length, eased, non-flying animation.
     */
    internal fun toOptions(): AnimationOptions {
        return AnimationOptions(
            TimeSpan(milliseconds = duration),
            flying,
            easing
        )
    }
}
