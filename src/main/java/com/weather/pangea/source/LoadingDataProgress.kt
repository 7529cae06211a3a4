/*
 * Reports the progress of a single deferred fetch as counts out of one requested item, with
 * nothing ever counted as cached. Each count and the result are recomputed from the Deferred's
 * state on every read, so they change as the request finishes. Disposing cancels the job given at
 * construction, and fetchTime is fixed when the object is created.
 */
package com.weather.pangea.source

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.Maybe
import com.weather.pangea.core.SimpleDisposable
import com.weather.pangea.data.DataTime
import com.weather.pangea.time.currentTime
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.datetime.Instant

internal class LoadingDataProgress<ResultT : Any>(
    private val request: Deferred<Result<ResultT>>,
    job: Job,
    override val token: Any,
    override val dataTime: DataTime? = null
) : FetchProgress<Maybe<ResultT>>, Disposable by SimpleDisposable({
    /**
     * Disposal cancels the passed job rather than the request Deferred itself.
     */
    job.cancel()
}) {

    override val requested = 1

    override val cached = 0

    override val completed: Int
        get() = if (request.isCompleted && !request.isCancelled && request.getCompleted().isSuccess) {
            1
        } else {
            0
        }

    override val failed: Int
        get() = if (request.isCancelled || request.isCompleted && request.getCompleted().isFailure) {
            1
        } else {
            0
        }
    override val pending: Int
        get() = if (!request.isCompleted) {
            1
        } else {
            0
        }
    override val result: Maybe<ResultT>
        get() = Maybe(if (request.isCompleted && !request.isCancelled) {
            val completed = request.getCompleted()
            if (!completed.isFailure) {
                completed.getOrNull()
            } else {
                null
            }
        } else {
            null
        })
    override val fetchTime: Instant = currentTime

    /** Returns an unfriendly event text. For logging + debugging. */
    override fun toString(): String {
        return "LoadingDataProgress(completed=$completed, cached=$cached, requested=$requested, pending=$pending, " +
            "failed=$failed)"
    }
}
