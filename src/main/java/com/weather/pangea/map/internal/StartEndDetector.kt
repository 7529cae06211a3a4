/*
 * Turns a stream of single change notifications into one start event and one end event. The first
 * call to eventTriggered fires the start, and the end fires once no further call arrives within
 * the idle delay. The timer runs as a coroutine on a main-thread scope. Disposal cancels that
 * scope and then completes both event sources.
 */
package com.weather.pangea.map.internal

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.time.TimeSpan

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@InternalPangeaApi
public class StartEndDetector(
    private val idleDelay: TimeSpan
) : Disposable {
    private val scope = MainScope()
    private val changeStartedSource: TriggerableEventSource<Unit> = createEventSource<Unit>()
    private val changeEndedSource: TriggerableEventSource<Unit> = createEventSource<Unit>()
    private var idleWait: Job? = null
    /**
     * True from the first event until the idle timer fires, and decides whether a new event begins
     * a change.
     */
    private var isChanging = false

    public val changeStartedEvent: EventSource<Unit> get() = changeStartedSource
    public val changeEndedEvent: EventSource<Unit> get() = changeEndedSource

    /**
     * Disposal cancels the scope, so the scope's active state also serves as the disposed flag.
     */
    override val isDisposed: Boolean get() = !scope.isActive

    public fun eventTriggered() {
        val wasChangingPreviously = isChanging
        isChanging = true

        // Restart the idle timer; the change ends once no event arrives within the idle delay
        idleWait?.cancel()
        idleWait = scope.launch {
            // Example: with a 300 ms idle delay, events at 0, 100 and 250 ms fire one start at 0
            // ms. Each event cancels the wait before it, so there is a single end at about 550 ms.
            delay(idleDelay.inWholeMilliseconds)
            isChanging = false
            changeEndedSource.trigger(Unit)
        }

        // The start fires after the new timer is scheduled, and only when the detector was idle
        // before this call, so a burst of events yields one start.
        if (!wasChangingPreviously) {
            changeStartedSource.trigger(Unit)
        }
    }

    /**
     * Cancelling the scope first stops any pending idle wait, so that wait cannot trigger an end
     * on a source that has already completed.
     */
    override fun dispose() {
        scope.cancel()
        changeEndedSource.complete()
        changeStartedSource.complete()
    }
}
