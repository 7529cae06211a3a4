/*
 * Tracks lambda listeners on an EventSource, keyed by the function instance so that same instance
 * can unsubscribe later. Completion of the source drops the entry by itself.
 */
package com.weather.pangea.core

internal class ListenerManager<TypeT>(private val eventSource: EventSource<TypeT>) {
    private val listenerMap: MutableMap<(TypeT) -> Unit, Disposable> = mutableMapOf()

    internal operator fun plusAssign(listener: (TypeT) -> Unit) {
        // A function instance may hold only one subscription at a time.
        require(!listenerMap.containsKey(listener)) {
            "listener is already listening to this "
        }
        // Acts as a placeholder because the real disposable exists only after subscribe returns.
        val listenerDisposable = DisposableReference()
        // The map entry exists before subscribing, so the onComplete callback can remove it.
        listenerMap[listener] = listenerDisposable
        val disposable = eventSource.subscribe(onComplete = {
            listenerMap.remove(listener)
            listenerDisposable.dispose()
        }, onNext = listener)
        listenerDisposable.setReference(disposable)
    }

    internal operator fun minusAssign(listener: (TypeT) -> Unit) {
        // Removing a listener that is not registered does nothing.
        val listenerDisposable = listenerMap.remove(listener)
        listenerDisposable?.dispose()
    }
}
