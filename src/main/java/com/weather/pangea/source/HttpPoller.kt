package com.weather.pangea.source

import com.weather.pangea.core.Activatable
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DisposableCallback1
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.coroutines.ActivatableRunner
import com.weather.pangea.core.internal.Logger
import com.weather.pangea.network.HttpFailure
import com.weather.pangea.network.HttpInvalidResponse
import com.weather.pangea.network.HttpIoFailure
import com.weather.pangea.network.HttpResult
import com.weather.pangea.network.HttpSuccess
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.time.currentTime
import com.weather.pangea.time.difference
import com.weather.pangea.time.timeSpanFrom
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant

/**
 * Base implementation of a poller retrieving data from an HTTP API.
 *
 * @param TypeT The type of the value returned by the request.
 * @property id A unique identifier for this poller, used in log messages to identify *this* poller.
 * @property errorMessage The error message to be used in logging errors that occur while processing
 * the request and response.
 * @property failedSource An [EventSource] that raises when an error occurs while retrieving data from
 * this poller.
 * @property request An implementation of a function that makes the HTTP request and returns a result. This
 * allows polling from different types of APIs and deserializing using the different types of clients.
 * @property process An implementation that returns true if the response should count as 'success'
 * and false if there are issues processing the response.
 */
class HttpPoller<TypeT>(
    private val id: String,
    private val errorMessage: String,
    pollingRate: TimeSpan,
    private val scope: CoroutineScope,
    private val failedSource: TriggerableEventSource<Exception>,
    private val request: suspend () -> HttpResult<out TypeT>,
    private val process: (response: TypeT) -> Boolean,
    private val runner: ActivatableRunner = ActivatableRunner(false),
) : Poller, Activatable by runner {

    private companion object {
        private const val TAG = "HttpPoller"

        /** The polling rate, in milliseconds, used while the data is stale. */
        private const val POLLING_RATE = 1000L
    }

    private var _isLoading: Boolean = false
    private var activePoll: Deferred<Boolean>? = null
    override var isPolling: Boolean = false
        private set
    override var pollCount: Int = 0
        private set
    private var pollingJob: Job? = null
    private val pollingRateSource = createEventSource<TimeSpan>()
    override var pollingRate by event(pollingRateSource, pollingRate)
    private var lastUpdate: Instant = Instant.DISTANT_PAST
    override var lastPolled: Instant = Instant.DISTANT_PAST
    private val pollingSource = createEventSource<Unit>()
    private val polledSource = createEventSource<Unit>()
    private val becameStaleSource = createEventSource<Unit>()
    /**
     * Starts true, so the first stale check never raises becameStale; only a later success
     * followed by a lapse does.
     */
    private var isStale: Boolean = true
        set(value) {
            // Raises only on a false-to-true change, so the event fires once per lapse rather than
            // on every stale check.
            val shouldTriggerStaleEvent: Boolean = value == true && field == false
            field = value

            if (shouldTriggerStaleEvent) {
                becameStaleSource.trigger(Unit)
            }
        }

    val pollingRateChanged: EventSource<TimeSpan>
        get() = pollingRateSource

    override val polling: EventSource<Unit>
        get() = pollingSource
    override val polled: EventSource<Unit>
        get() = polledSource

    /**
     * Both must hold: the flag is cleared in completeLoad, and the active check covers a poll that
     * ended without reaching completeLoad.
     */
    override val isLoading: Boolean
        get() = _isLoading && activePoll?.isActive == true

    internal val becameStale: EventSource<Unit>
        get() = becameStaleSource

    override fun poll() {
        scope.launch { doPoll() }
    }

    override fun poll(onComplete: (Boolean) -> Unit): Disposable =
        DisposableCallback1(onComplete).apply {
            scope.launch {
                invoke(doPoll())
            }
        }

    override fun start() {
        // Calling start again while polling does nothing, so at most one loop runs.
        if (isPolling) return
        isPolling = true

        pollingJob = scope.launch {
            runner.runOnceWhileActive {
                Logger.d(TAG) { "Polling loop for $id started" }
                try {
                    while (true) {
                        // Immediately check to see if the data needs to be refreshed right now
                        checkIfStale()

                        // Calculate the remaining delay after checking for staleness
                        val pollingRateInMilliseconds: Long = timeSpanFrom(lastUpdate, currentTime)
                            .inWholeMilliseconds
                        // The wait is measured from lastUpdate, which changes after failed
                        // attempts too, so failures also wait out a full interval. For example, a
                        // 30 s rate with the last attempt 12 s ago gives 18 s; a negative result
                        // means the poll is overdue and runs at once.
                        val delayTime = pollingRateMillis() - pollingRateInMilliseconds
                        Logger.v(TAG) { "Delaying for ${delayTime.coerceAtLeast(0).milliseconds}" }

                        // Only wait when the next poll isn't due yet
                        if (delayTime > 0) {
                            delay(delayTime)
                        }

                        Logger.v(TAG) { "Poll delay complete" }

                        // Request new data
                        doPoll()
                    }
                } catch (e: CancellationException) {
                    Logger.d(TAG) { "Polling loop for $id canceled" }
                    // Rethrown so the cancellation still propagates to the runner and the launched
                    // job.
                    throw e
                }
            }
        }
    }

    private suspend fun doPoll(): Boolean {
        // Check to see if an existing request is in progress and defer to that instead
        @Suppress("DEPRECATION")
        val existingPoll: Deferred<Boolean>? = if (activePoll?.isActive == true) {
            activePoll
        } else {
            null
        }

        if (existingPoll != null) {
            Logger.v(tag = TAG) { "Polling request is activate: connecting to it" }
            return existingPoll.await()
        } else {
            _isLoading = true
            return coroutineScope {
                val newPoll = async {
                    pollingSource.trigger(Unit)
                    when (val result = request()) {
                        is HttpSuccess -> {
                            // Process the data
                            val success = process(result.result)

                            // Mark as completed
                            completeLoad(success)
                            success
                        }
                        is HttpInvalidResponse -> {
                            completeLoad(false)
                            Logger.w(TAG, throwable = result.failure) { errorMessage }
                            failedSource.trigger(result.failure)
                            false
                        }
                        is HttpIoFailure -> {
                            completeLoad(false)
                            Logger.w(TAG) { "$errorMessage, ${result.failure.message}" }
                            failedSource.trigger(result.failure)
                            false
                        }
                        is HttpFailure -> {
                            completeLoad(false)
                            val errorResponse = result.toException(errorMessage)
                            Logger.w(TAG) { errorResponse.message ?: "" }
                            failedSource.trigger(errorResponse)

                            // A client error stops the polling loop, but only after the failure
                            // has been logged and reported.
                            if (result.isClientError) {
                                stop()
                            }

                            false
                        }
                    }
                }

                // Recorded so that overlapping doPoll calls can find and await this request.
                activePoll = newPoll
                newPoll.await()
            }
        }
    }

    /**
     * Any finished attempt moves lastUpdate, but only a success advances pollCount and lastPolled
     * and raises polled. Repeated failures therefore leave the data stale.
     */
    private fun completeLoad(isSuccess: Boolean) {
        _isLoading = false
        lastUpdate = currentTime

        if (isSuccess) {
            pollCount += 1

            lastPolled = lastUpdate
            polledSource.trigger(Unit)
        }
    }

    /**
     * Only the loop is cancelled; polls launched through poll() keep running in scope.
     */
    override fun stop() {
        isPolling = false

        pollingJob?.cancel()
        pollingJob = null
    }

    /**
     * Determines whether or not the feed is stale due to not
     * having polled for a long time.
     */
    private fun checkIfStale() {
        val secondsSinceLastPoll = difference(currentTime, lastPolled)

        // Data is considered stale if the last time data was updated was 5x the polling rate
        isStale = secondsSinceLastPoll >= (pollingRate * 5)
    }

    /**
     * While stale, retries every 1000 ms whatever pollingRate is, until a successful poll clears
     * the staleness.
     */
    private fun pollingRateMillis(): Long = if (isStale) POLLING_RATE else pollingRate.inWholeMilliseconds

    override fun dispose() {
        runner.dispose()
        pollingRateSource.complete()
        becameStaleSource.complete()
    }
}
