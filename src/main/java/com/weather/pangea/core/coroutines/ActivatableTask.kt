/*
 * Runs block only while the event reports active, relaunching it after each deactivation. run
 * returns once a launch finishes without being cancelled, and cancel must follow to drop the
 * subscription.
 */
package com.weather.pangea.core.coroutines

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EventSource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal class ActivatableTask(
    event: EventSource<Boolean>,
    private val block: suspend CoroutineScope.() -> Unit
) {

    private var job: Job? = null
    private var activated = CompletableDeferred<Unit>()
    private val activatedDisposable: Disposable = event.subscribe { isActive ->
        if (isActive) {
            activated.complete(Unit)
        } else {
            // A fresh deferred makes the next await in run suspend until the event reports true
            // again.
            activated = CompletableDeferred()
            job?.cancel()
        }
    }

    internal suspend fun run() {
        do {
            // Wait until activated
            activated.await()
            // Start job and wait until either done or cancelled
        } while (!runJob())
    }

    internal fun cancel() {
        activatedDisposable.dispose()
    }

    private suspend fun runJob(): Boolean {
        return coroutineScope {
            val job = launch(block = block)
            this@ActivatableTask.job = job
            job.join()
            // A cancelled job, as after deactivation, gives false, so run waits for activation and
            // launches block again.
            !job.isCancelled
        }
    }
}
