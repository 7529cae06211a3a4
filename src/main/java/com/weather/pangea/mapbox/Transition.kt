/*
 * Holds a serializable optional duration and delay, and builds the Mapbox style transition from
 * them. Null values fall back to the defaults, and the built transition is kept out of
 * serialization.
 */
package com.weather.pangea.mapbox

import com.mapbox.maps.extension.style.types.StyleTransition
import com.weather.pangea.mapbox.internal.MapboxTransition
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** Represents a transition animation. */
@Serializable
public data class Transition(
    private val duration: Long? = null,
    private val delay: Long? = null
) {

    companion object {
        /**
         * Fallbacks for null fields; for example, Transition(delay = 50) gives duration 300 and
         * delay 50.
         */
        private const val DEFAULT_DURATION = 300L
        private const val DEFAULT_DELAY = 0L
    }

    /** Creates the Mapbox implementation of this transition. */
    @Transient
    internal val mapbox: StyleTransition = MapboxTransition(duration = duration ?: DEFAULT_DURATION, delay = delay ?: DEFAULT_DELAY)
}
