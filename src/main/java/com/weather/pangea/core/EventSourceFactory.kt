@file:JvmName("EventSourceFactoryKt")

package com.weather.pangea.core

import kotlin.properties.ReadWriteProperty

/**
 * Creates a hot event source that its owner triggers.
 */
fun <TypeT> createEventSource(): TriggerableEventSource<TypeT> = TriggerableEventSource()

/**
 * Creates an event source that runs [onActive] when it gains its first listener, and disposes
 * what [onActive] returned when its last listener leaves. Events given to the
 * [TriggerableEventSource] passed to [onActive] reach every listener.
 */
fun <TypeT> createEventSource(onActive: (TriggerableEventSource<TypeT>) -> Disposable): EventSource<TypeT> {
    val emitter = TriggerableEventSource<TypeT>()
    var activeSubscription: Disposable? = null
    return createColdEventSource { onComplete, onNext ->
        val subscription = emitter.subscribe(onComplete, onNext)
        if (activeSubscription == null && emitter.hasListeners) {
            activeSubscription = EmptyDisposable
            activeSubscription = onActive(emitter)
        }
        SimpleDisposable {
            subscription.dispose()
            if (!emitter.hasListeners) {
                activeSubscription?.dispose()
                activeSubscription = null
            }
        }
    }
}

/** A property delegate that triggers [source] with each new value that differs from the old. */
fun <TypeT> event(
    source: TriggerableEventSource<TypeT>,
    defaultValue: TypeT,
    validate: (TypeT) -> Unit = {}
): ReadWriteProperty<Any?, TypeT> = SourcePropertyDelegate(source, defaultValue, { it }, validate)

/** A delegate for a nullable property whose source carries each new value wrapped in a [Maybe]. */
fun <TypeT : Any> optionalEvent(
    source: TriggerableEventSource<Maybe<TypeT>>,
    defaultValue: TypeT?,
    validate: (TypeT?) -> Unit = {}
): ReadWriteProperty<Any?, TypeT?> = SourcePropertyDelegate(source, defaultValue, { Maybe(it) }, validate)
