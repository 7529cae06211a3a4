package com.weather.pangea.core.coroutines

import com.weather.pangea.core.Activatable
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.startWith
import kotlinx.coroutines.CoroutineScope

class ActivatableRunner(isActive: Boolean = true) : Activatable {

    override var isDisposed: Boolean = false
        private set

    private val isActiveSource = createEventSource<Boolean>()

    override var isActive: Boolean by event(isActiveSource, isActive)
        private set

    override fun activate() {
        isActive = true
    }

    override fun deactivate() {
        isActive = false
    }

    /**
     * Runs [block] while active.  If deactivated, the block will be cancelled, if activated,
     * the block will be started.  The method will end once [block] completes.
     *
     * If [block] throws an exception, the exception is rethrown, and no reactivation will occur.
     */
    suspend fun runOnceWhileActive(block: suspend CoroutineScope.() -> Unit) {
        // startWith replays the current state, so an already active runner starts the block at
        // once instead of waiting for the next change.
        val task = ActivatableTask(isActiveSource.startWith(isActive), block)
        try {
            task.run()
        } catch (t: Throwable) {
            task.cancel()
            throw t
        }
        // Unsubscribes from the active state once the block finishes normally.
        task.cancel()
    }

    override fun dispose() {
        // Set inactive before completing the source, so the false value can still reach
        // subscribers.
        isActive = false
        isDisposed = true
        isActiveSource.complete()
    }
}
