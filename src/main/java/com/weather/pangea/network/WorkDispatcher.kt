package com.weather.pangea.network

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext

/**
 * Specifies the interface needed to queue asynchronous work for execution in the background
 */
abstract class WorkDispatcher(private val scope: CoroutineScope, private val workerCount: Int) :
    Disposable {
    /**
     * The dispatcher counts as disposed once its scope is no longer active, so cancelling the
     * scope in dispose flips this to true.
     */
    override val isDisposed
        get() = !scope.isActive

    /**
     * Used to add jobs to the processing pipeline.
     * @param priority The priority to associate with the job.
     * @param request The request to be executed.
     */
    suspend fun <ResultT> enqueue(
        priority: Priority,
        request: suspend () -> ResultT
    ): ResultT = Work(request).let { work ->
        try {
            // Whatever way this block exits, the finally below cancels the Work, so a worker that
            // dequeues it later skips the request.
            try {
                enqueue(work, priority)
                work.await()
            } catch (e: ClosedSendChannelException) {
                // A closed queue means the dispatcher was disposed, so callers see cancellation
                // rather than a channel error.
                throw CancellationException("Dispatcher has been disposed")
            }
        } finally {
            // If enqueuing or awaiting results in an exception, we need to cancel the Work so the dispatching
            // coroutine will drop it without processing.  In the happy path, cancelling should be a no-op.
            work.cancel()
        }
    }

    /**
     * Begins all worker coroutines. Must be called after construction is complete.
     */
    internal fun start() {
        repeat(workerCount) {
            scope.launch {
                try {
                    // executeNext suspends until its job finishes, so each worker runs one job at
                    // a time and workerCount bounds how many requests run together.
                    while (isActive) {
                        executeNext()
                    }
                } catch (e: ClosedSendChannelException) {
                    // If the scope is no longer active, this exception is expected, so it shouldn't be logged
                    ensureActive()
                    // Only reached while the scope is still active, when a closed queue is
                    // unexpected.
                    val severity = Severity.Error
                    if (PangeaLogConfig.minSeverity <= severity) {
                        val tag = "${PangeaLogConfig.tag}: $TAG"
                        for (writer in PangeaLogConfig.logWriterList) {
                            writer.log(severity, "Error reading next job", tag, e)
                        }
                    }
                }
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    /**
     * Queues a request for execution.
     */
    protected abstract suspend fun enqueue(work: Work<*>, priority: Priority)

    /**
     * Starts execution of the next queued job (in priority order). Should suspend until the job is complete.
     */
    protected abstract suspend fun executeNext()

    /**
     * A wrapper around a [CompletableDeferred] that can be evaluated, but will not complete evaluation of the deferred
     * if it was cancelled.
     */
    protected class Work<TypeT>(private val request: suspend () -> TypeT) {
        /**
         * The deferred used to represent the pending request
         */
        private val continuation = CompletableDeferred<TypeT>()

        /**
         * Evaluates the request and resumes all listeners
         */
        internal suspend operator fun invoke() {
            // A cancelled Work is no longer active, so its request is never run.
            if (continuation.isActive) {
                // If the Work is cancelled while the request runs, complete returns false and the
                // result is dropped.
                try {
                    continuation.complete(request())
                } catch (e: Throwable) {
                    continuation.completeExceptionally(e)
                    coroutineContext.ensureActive()
                }
            }
        }

        /**
         * Suspends until the request is complete and returns it.
         */
        internal suspend fun await() = continuation.await()

        /**
         * Cancels the work, which will prevent it from being evaluated
         */
        internal fun cancel() = continuation.cancel()
    }

    companion object {
        /**
         * The advertised channel buffer size.
         */
        @Suppress("MemberVisibilityCanBePrivate")
        const val PRIORITY_CHANNEL_BUFFER_SIZE = 50

        private const val TAG = "WorkDispatcher"
    }
}
