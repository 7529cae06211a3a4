package com.weather.pangea.core

import javax.annotation.CheckReturnValue

/**
 * Flattens the event source of iterable into an event source of the iterable values
 */
@CheckReturnValue
fun <TypeT : Any> EventSource<out Iterable<TypeT>>.flatten() = flatMap { it.toEventSource() }

/**
 * Creates a cold event source of the given items.
 */
@CheckReturnValue
fun <TypeT : Any> eventSourceOf(vararg items : TypeT) = items.toList().toEventSource()

/**
 * Creates a cold event source of this collection.
 */
@CheckReturnValue
fun <TypeT : Any> Iterable<TypeT>.toEventSource() : EventSource<TypeT> {
    // Cold: each subscriber gets every item and the completion synchronously, before subscribe
    // returns. The returned disposable has nothing left to release.
    return createColdEventSource { onComplete, onNext ->
        forEach(onNext)
        onComplete()
        SimpleDisposable()
    }
}

/**
 * Creates an event source of this event source prefixed with the event.
 */
@CheckReturnValue
fun <TypeT : Any> EventSource<out TypeT>.startWith(event : TypeT) : EventSource<TypeT> {
    val sourceEventSource = this
    
    return object : EventSourceDecorator<TypeT, TypeT>() {
        override fun doSubscribe(onComplete : () -> Unit, onNext : (TypeT) -> Unit) : Disposable {
            // The prefix event is sent synchronously before subscribing to the source, so it
            // always arrives first.
            onNext(event)
            return sourceEventSource.subscribe(onComplete, onNext)
        }
    }
}
