package com.weather.pangea.layer

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.eventSourceOf
import com.weather.pangea.data.TimeSequence
import kotlinx.datetime.Instant

@ExperimentalPangeaApi
/**
 * A [LayerDataBinder] implementation that works only with push based layers.  Since the source
 * data is pushed rather than queried, the binding, fetching and retry methods have no effect.
 * Disposal is forwarded to the [PushAdapter].
 */
class PushDataBinder(private val adapter: PushAdapter) : LayerDataBinder, Disposable {
    /**
     * Starts true; only activate and deactivate change it, and the flag does not reach the
     * adapter.
     */
    override var isActive: Boolean = true
        private set
    /**
     * Read from the adapter, so disposing the adapter directly also marks this binder disposed.
     */
    override val isDisposed: Boolean
        get() = adapter.isDisposed
    /**
     * Starts false and this class never emits another value, because pushed data has no loading
     * phase here.
     */
    override val isLoadingChanged: EventSource<Boolean> = eventSourceOf(false)

    override fun changeSequence(sequence: TimeSequence?) {
        // noop
    }

    override fun activate() {
        isActive = true
    }

    override fun deactivate() {
        isActive = false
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

    override fun retry() {
        // noop
    }

    override fun prefetch(time: Instant?, tweenEndTime: Instant?) {
        // noop
    }

    override fun dispose() {
        adapter.dispose()
    }
}
