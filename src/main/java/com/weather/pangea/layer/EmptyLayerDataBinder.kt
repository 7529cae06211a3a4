/*
 * A LayerDataBinder that ignores sequences, binding, prefetch and retry, and only tracks its
 * active and disposed flags.
 */
package com.weather.pangea.layer

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.eventSourceOf
import com.weather.pangea.data.TimeSequence
import kotlinx.datetime.Instant

/**
 * The binder of a layer that has no adapter: it binds nothing and never loads.
 */
class EmptyLayerDataBinder : LayerDataBinder {
    override var isActive: Boolean = false
        private set
    override var isDisposed: Boolean = false
        private set
    /**
     * Created with false and never sent another value by this class, so listeners never see it
     * loading.
     */
    override val isLoadingChanged: EventSource<Boolean> = eventSourceOf(false)

    override fun changeSequence(sequence: TimeSequence?) {
        // noop
    }

    override fun bind(
        displayTime: Instant?,
        preloadTime: Instant?,
        isPreloading: Boolean,
        tweenDisplayEndTime: Instant?,
        tweenLoadEndTime: Instant?
    ) {
        // noop
    }

    override fun prefetch(time: Instant?, tweenEndTime: Instant?) {
        // noop
    }

    override fun retry() {
        // noop
    }

    override fun activate() {
        isActive = true
    }

    override fun deactivate() {
        isActive = false
    }

    /**
     * Disposing also deactivates the binder. Nothing here clears isDisposed afterwards.
     */
    override fun dispose() {
        isActive = false
        isDisposed = true
    }
}
