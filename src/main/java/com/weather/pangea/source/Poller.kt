package com.weather.pangea.source

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.time.TimeSpan
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.datetime.Instant

interface Poller {

    /**
     * Triggers an immediate poll.
     */
    fun poll()

    /**
     * Triggers an immediate poll.
     *
     * @param onComplete When the poll completes, this lambda with be executed. The [Boolean] value passed in will
     * represent whether or not the result of the poll was applied.
     */
    fun poll(onComplete: (Boolean) -> Unit): Disposable

    /**
     * Delays the current coroutine until the result of the next poll is available. This suspend method is cancellable and will throw
     * a [CancellationException] if cancelled.
     *
     * @return a [Boolean] indicating whether the result of the poll was applied or not.
     */
    suspend fun awaitPoll(): Boolean {
        // Bridges the callback form of poll into a suspending call. onComplete must run at most
        // once, since resuming a continuation twice throws.
        return suspendCancellableCoroutine { continuation ->
            val disposable = poll { continuation.resume(it) }
            // Cancelling the waiting coroutine disposes the poll's handle, so its callback is
            // released.
            continuation.invokeOnCancellation { disposable.dispose() }
        }
    }


    /**
     * Starts polling source for the time range/region bounds at the specified [pollingRate] interval. If you have updated
     * any settings, call [start] again to update.
     */
    fun start()

    /**
     * Stops polling for data.
     */
    fun stop()

    /**
     * Value used to configure polling rate. Changing the polling rate will not affect any active polling.
     * Call [stop] and [start] to update the rate.
     */
    var pollingRate: TimeSpan

    /** Event raised when polling is initiated for data. */
    val polling: EventSource<Unit>

    /** Event raised when polling results have been received. */
    val polled: EventSource<Unit>

    /** The total number of times [poll] has been called. */
    val pollCount: Int

    /**
     * True if polling has started at least once. False until the first poll.
     */
    val isPolling: Boolean

    /**
     * True if a [poll] has been called, and is waiting for results to be returned.
     */
    val isLoading: Boolean

    /** Timestamp for when the most recent poll occurred. */
    val lastPolled: Instant
}
