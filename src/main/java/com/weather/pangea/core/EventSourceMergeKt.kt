/*
 * Combines several sources into one that sends every event through a single EventQueue and
 * completes only after each source has completed.
 */
package com.weather.pangea.core

import javax.annotation.CheckReturnValue

@CheckReturnValue
fun <EventT> merge(vararg sources: EventSource<out EventT>): EventSource<EventT> {
    return createColdEventSource { onComplete, onNext ->
        val queue = EventQueue(onNext, onComplete)
        // With zero sources the count starts at zero and is never checked, so the merged source
        // never completes.
        var eventSourceCount = sources.size
        val onSourceComplete = {
            eventSourceCount--
            if (eventSourceCount == 0) {
                queue.complete()
            }
            Unit
        }
        val disposables =
            sources.map {
                it.subscribe(onSourceComplete, queue::add)
            }
        DisposableGroup(disposables)
    }
}

@CheckReturnValue
fun <TypeT> EventSource<out TypeT>.mergeWith(otherSource: EventSource<out TypeT>) =
    merge(this, otherSource)
