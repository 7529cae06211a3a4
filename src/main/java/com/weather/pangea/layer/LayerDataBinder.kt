package com.weather.pangea.layer

import com.weather.pangea.core.Activatable
import com.weather.pangea.core.EventSource
import com.weather.pangea.data.TimeSequence
import kotlinx.datetime.Instant

/**
 * Binds a layer's display, preload and prefetch times to the data its adapter shows.
 */
interface LayerDataBinder : Activatable {
    /**
     * Reports true while the bound data is loading and false once it has loaded.
     */
    val isLoadingChanged: EventSource<Boolean>

    fun changeSequence(sequence: TimeSequence?)

    /**
     * The sequence of a second source (a grid layer's palette source); ignored by binders that
     * have none.
     */
    fun changeSecondarySequence(sequence: TimeSequence?) {
    }

    /**
     * The tween end times are only given when the animator tweens between frames.
     */
    fun bind(
        displayTime: Instant?,
        preloadTime: Instant?,
        isPreloading: Boolean,
        tweenDisplayEndTime: Instant? = null,
        tweenLoadEndTime: Instant? = null
    )

    fun prefetch(time: Instant?, tweenEndTime: Instant? = null)

    fun retry()
}
