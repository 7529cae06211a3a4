package com.weather.pangea.core

/**
 * An [EventSource] whose owner raises the events with [trigger] and ends it with [complete].
 * Listeners that subscribe after completion are completed at once.
 */
class TriggerableEventSource<TypeT> : EventSource<TypeT>() {
    private val subscriptions = mutableListOf<Subscription<TypeT>>()

    // True once complete has been called.
    private var isComplete = false

    override val hasListeners: Boolean
        get() = subscriptions.isNotEmpty()

    override fun subscribe(onComplete: () -> Unit, onNext: (TypeT) -> Unit): Disposable {
        if (isComplete) {
            onComplete()
            return EmptyDisposable
        }
        val subscription = Subscription(onNext, onComplete)
        subscriptions += subscription
        return SimpleDisposable {
            subscription.clear()
            subscriptions.remove(subscription)
        }
    }

    /** Sends [event] to every current listener, in the order they subscribed; ignored once complete. */
    fun trigger(event: TypeT) {
        if (isComplete) return
        // A copy, so listeners may subscribe or dispose while being called.
        subscriptions.toList().forEach { it(event) }
    }

    /** Ends this source: every listener is completed and removed. Later calls do nothing. */
    fun complete() {
        if (isComplete) return
        isComplete = true
        val completed = subscriptions.toList()
        subscriptions.clear()
        completed.forEach { it() }
    }

    override fun plusAssign(listener: (TypeT) -> Unit) = listenerManager.plusAssign(listener)

    override fun minusAssign(listener: (TypeT) -> Unit) = listenerManager.minusAssign(listener)

    private val listenerManager = ListenerManager(this)
}
