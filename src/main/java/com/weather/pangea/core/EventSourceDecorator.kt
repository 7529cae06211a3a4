package com.weather.pangea.core

/**
 * Helper class to create an event source that is a wrapper around another event source.
 *
 * @param WrappedT the type of object for events provided by the wrapped event source
 * @param OutputT the type of object for events raised by this event source
 */
abstract class EventSourceDecorator<WrappedT, OutputT> : EventSource<OutputT>() {
    /**
     * Implementing classes should wire up the listener functions to the event source as appropriate.
     * Should return an object that will dispose the subscriptions to the event source (when disposed).
     */
    protected abstract fun doSubscribe(onComplete : () -> Unit, onNext : (OutputT) -> Unit) : Disposable
    
    /**
     * listenerCount counts live subscriptions. It goes down once when the source completes, or
     * when the returned disposable is disposed.
     */
    override fun subscribe(onComplete : () -> Unit, onNext : (OutputT) -> Unit) : Disposable {
        listenerCount++
        var counted = true
        
        val parentDisposable
                = doSubscribe({ if (counted) { counted = false; --listenerCount }; onComplete() }, onNext)
        
        // The wrapper keeps listenerCount in step with disposal, which the parent disposable alone
        // would not do.
        return object : Disposable {
            override fun dispose() {
                if (counted) { counted = false; --listenerCount }
                parentDisposable.dispose()
            }
            
            override val isDisposed : Boolean
                get() = parentDisposable.isDisposed
        }
    }
    
    override val hasListeners : Boolean
        get() = listenerCount > 0
    
    private var listenerCount = 0
    
    override fun plusAssign(listener: (OutputT) -> Unit) = listenerManager.plusAssign(listener)
    override fun minusAssign(listener: (OutputT) -> Unit) = listenerManager.minusAssign(listener)
    /**
     * Listeners added with += go through a manager bound to this source.
     */
    private val listenerManager = ListenerManager<OutputT>(this)
}
