/*
 * Extension helpers that build event sources from subscribe callbacks. flatMapWithRemove maps each
 * input to an inner source, and that inner source ends once an equal input shows up on the remove
 * source.
 */
package com.weather.pangea.core

import javax.annotation.CheckReturnValue

// Sentinel for a value that has not been set yet.
internal val UNINITIALIZED = Any()

@CheckReturnValue
fun <InputT, OutputT> EventSource<out InputT>.flatMapWithRemove(
    removeSource: EventSource<out InputT>,
    mapper: (InputT) -> EventSource<out OutputT>
): EventSource<OutputT> {
    return flatMap { input ->
        object : EventSourceDecorator<OutputT, OutputT>() {
            override fun doSubscribe(onComplete: () -> Unit, onNext: (OutputT) -> Unit): Disposable {
                val disposables = CompositeDisposable()

                // Disposes both subscriptions before signalling completion, so whichever one
                // finishes first also stops the other.
                fun complete() {
                    disposables.dispose()
                    onComplete()
                }

                // first() completes after the first event equal to this input, and that calls
                // complete(); the matching value itself is dropped.
                disposables += removeSource
                    .filter { it == input }
                    .first()
                    .subscribe(::complete, {})
                disposables += mapper(input)
                    .subscribe(::complete, onNext)
                return disposables
            }
        }
    }
}

@CheckReturnValue
fun <TypeT> createColdEventSource(
    onSourceSubscribe: (onComplete: () -> Unit, onNext: (TypeT) -> Unit) -> Disposable
): EventSource<TypeT> {
    return object : EventSourceDecorator<TypeT, TypeT>() {
        override fun doSubscribe(onComplete: () -> Unit, onNext: (TypeT) -> Unit) =
            onSourceSubscribe(onComplete, onNext)
    }
}
