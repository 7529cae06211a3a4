package com.weather.pangea.core

import javax.annotation.CheckReturnValue

/**
 * Represents an immutable source of event notifications.
 *
 * @param TypeT the type of object for events raised by this event source
 */
abstract class EventSource<TypeT> {
    abstract fun subscribe(onComplete : () -> Unit, onNext : (TypeT) -> Unit) : Disposable
    
    /**
     * Completion is ignored; use the two-argument form to be told when the source completes.
     */
    fun subscribe(onNext : (TypeT) -> Unit) : Disposable = subscribe(onComplete = { }, onNext = onNext)
    
    abstract val hasListeners : Boolean
    
    /**
     * Adds a listener to this event source.
     */
    abstract operator fun plusAssign(listener: (TypeT) -> Unit)
    
    /**
     * Removes a listener previously added to this event source.
     */
    abstract operator fun minusAssign(listener: (TypeT) -> Unit)
    
    /**
     * Filters events based on predicate.
     */
    @CheckReturnValue
    fun filter(predicate : (TypeT) -> Boolean) : EventSource<TypeT> {
        // Inside the object below, `this` means the decorator, so the outer source is captured
        // here first.
        val sourceEventEmitter = this
        
        return object : EventSourceDecorator<TypeT, TypeT>() {
            override fun doSubscribe(onComplete : () -> Unit, onNext : (TypeT) -> Unit) = sourceEventEmitter.subscribe(
                    onComplete,
                    onNext = { if (predicate(it)) onNext(it) })
        }
    }
    
    /**
     * Maps events to new type using map function.
     */
    @CheckReturnValue
    fun <OutputT> map(mapFunction : (TypeT) -> OutputT) : EventSource<OutputT> {
        val sourceEventEmitter = this
        
        return object : EventSourceDecorator<TypeT, OutputT>() {
            override fun doSubscribe(onComplete : () -> Unit, onNext : (OutputT) -> Unit) = sourceEventEmitter.subscribe(
                    onComplete,
                    onNext = { onNext(mapFunction(it)) })
        }
    }
    
    /**
     * Maps events to event sources and sequentially emits the events as if they came from this event source.
     */
    @CheckReturnValue
    fun <OutputT> flatMap(mapFunction : (TypeT) -> EventSource<out OutputT>) : EventSource<OutputT> {
        val sourceEventEmitter = this
        
        return object : EventSourceDecorator<TypeT, OutputT>() {
            override fun doSubscribe(onComplete : () -> Unit, onNext : (OutputT) -> Unit) : Disposable {
                // Events from every nested source go through one queue, so they reach onNext in
                // order.
                val queue = EventQueue(onNext, onComplete)
                // The source itself counts as one pending source until it completes
                var pending = 1
                // Output completes only when the source and every nested source have completed.
                // Example: the source emits twice, then completes. pending goes 1, 2, 3, then 2
                // when the source completes. It reaches 0 after both nested sources complete.
                val completeIfNoPending : () -> Unit = { if (--pending == 0) queue.complete() }
                val subscriptions = CompositeDisposable()
                // Nested subscriptions join the same composite, so disposing the result cancels
                // the source and all nested sources. Each nested subscription is removed from it
                // again when that nested source completes.
                subscriptions += sourceEventEmitter.subscribe(
                        onComplete = completeIfNoPending,
                        onNext = { sourceEvent ->
                            pending++
                            mapFunction(sourceEvent).subscribeAndAutoDispose(
                                    subscriptions,
                                    onComplete = completeIfNoPending,
                                    onNext = queue::add
                            )
                        })
                return subscriptions
            }
        }
    }
    
    /**
     * Maps events to event sources and switches to the latest event source
     * disposing of previous event sources if they are active.
     */
    @CheckReturnValue
    fun <OutputT> switchMap(mapFunction : (TypeT) -> EventSource<out OutputT>) : EventSource<OutputT>  {
        val sourceEventEmitter = this
        
        return object : EventSourceDecorator<TypeT, OutputT>() {
            override fun doSubscribe(onComplete : () -> Unit, onNext : (OutputT) -> Unit) : Disposable {
                val queue = EventQueue(onNext, onComplete)
                // The output completes only when the source has completed and the latest nested
                // source has also completed.
                var isSourceComplete = false
                // Starts true so a source that completes without emitting completes the output at
                // once.
                var isNestedComplete = true
                val subscriptions = CompositeDisposable()
                // Holds only the subscription to the latest nested source; each source event
                // replaces it.
                val subscriptionHolder = DisposableReference()
                subscriptions += sourceEventEmitter.subscribe(
                        onComplete = { isSourceComplete = true; if (isNestedComplete) queue.complete() },
                        onNext = { sourceEvent ->
                            val nestedSource = mapFunction(sourceEvent)
                            
                            isNestedComplete = false
                            subscriptionHolder.setReference(nestedSource.subscribe(
                                    onComplete = { isNestedComplete = true; if (isSourceComplete) queue.complete() },
                                    onNext = queue::add))
                        })
                // Added so that disposing the result also disposes the current nested
                // subscription.
                subscriptions += subscriptionHolder
                return subscriptions
            }
        }
    }
    
    /**
     * Reemits only the first event before disposing of the subscription to the event source.
     */
    @CheckReturnValue
    fun first() : EventSource<TypeT> = take(1)
    
    /**
     * Reemits only the first `count` events before disposing of the subscription to the event source.
     */
    @CheckReturnValue
    fun take(count : Int) : EventSource<TypeT> {
        // take(0) and negative counts are rejected, so at least one event is always forwarded
        // before completion.
        require(count > 0) { "count, $count, is not positive" }
        
        val sourceEventEmitter = this
        
        return object : EventSourceDecorator<TypeT, TypeT>() {
            override fun doSubscribe(onComplete : () -> Unit, onNext : (TypeT) -> Unit) : Disposable {
                val sourceSubscription = DisposableReference()
                var countTaken = 0
                
                // On the count-th event the source is disposed first, then the event is forwarded,
                // then onComplete runs. Example: with take(2), the second event disposes the
                // source, is forwarded, and ends the stream.
                sourceSubscription.setReference(sourceEventEmitter.subscribe(
                        onComplete,
                        onNext = { event ->
                            if (++countTaken == count) sourceSubscription.dispose()
                            onNext(event)
                            if (countTaken == count) onComplete()
                        }))
                
                return sourceSubscription
            }
        }
    }
    
    /**
     * Drops the first `count` events and reemits all subsequent events.
     */
    @CheckReturnValue
    fun drop(count : Int) : EventSource<TypeT> {
        // drop(0) is rejected; use the source itself to drop nothing.
        require(count > 0) { "count, $count, is not positive" }
        
        val sourceEventEmitter = this
        
        return object : EventSourceDecorator<TypeT, TypeT>() {
            override fun doSubscribe(onComplete : () -> Unit, onNext : (TypeT) -> Unit) : Disposable {
                var countDropped = 0
                return sourceEventEmitter.subscribe(
                    onComplete,
                    onNext = { event ->
                        when (countDropped) {
                            // Example: with drop(2), the first two events only advance
                            // countDropped. From the third on, countDropped stays at 2 and every
                            // event is forwarded.
                            count -> onNext(event)
                            else -> countDropped++
                        }
                    })
            }
        }
    }
    
    /**
     * Creates a strong reference lifecycle to this event source.
     *
     * Activates this event source when becoming a listener then deactivates this event source
     * when the number of listeners becomes zero.
     */
    @CheckReturnValue
    fun refCount() : EventSource<TypeT> = createEventSource { eventEmitter ->
        subscribe(eventEmitter::complete, eventEmitter::trigger)
    }
    
    /**
     * Subscribes to this event source and adds the subscription to [compositeDisposable],
     * removing it again when this event source completes.
     */
    fun subscribeAndAutoDispose(compositeDisposable: CompositeDisposable, onComplete : () -> Unit, onNext : (TypeT) -> Unit) : Disposable
            = DisposableReference().also { reference ->
        reference.setReference(subscribe(
                onComplete = {
                    compositeDisposable -= reference
                    onComplete()
                },
                onNext = onNext
        ))
        compositeDisposable += reference
    }
    
    fun subscribeAndAutoDispose(compositeDisposable: CompositeDisposable, onNext : (TypeT) -> Unit)
            = subscribeAndAutoDispose(compositeDisposable, onComplete = { }, onNext = onNext)
    
    /**
     * Removes all repeat events with equal value.
     */
    @CheckReturnValue
    fun uniqueUntilChanged() : EventSource<TypeT> {
        val sourceEventEmitter = this
        
        return object : EventSourceDecorator<TypeT, TypeT>() {
            override fun doSubscribe(onComplete : () -> Unit, onNext : (TypeT) -> Unit) : Disposable {
                // null means "no previous event", so the first non-null event is always
                // forwarded; a null event is forwarded only after a non-null one.
                var unique : TypeT? = null
                
                return sourceEventEmitter.subscribe(
                        onComplete,
                        onNext = { event ->
                            if (event != unique) {
                                unique = event
                                onNext(event)
                            }
                        })
            }
        }
    }
    
    /**
     * Selects unique values using the [selector] function and uses that value for equality.
     */
    @CheckReturnValue
    fun <SelectionT> uniqueUntilChangedBy(selector : (TypeT) -> SelectionT) : EventSource<TypeT> {
        val sourceEventEmitter = this
        
        return object : EventSourceDecorator<TypeT, TypeT>() {
            override fun doSubscribe(onComplete : () -> Unit, onNext : (TypeT) -> Unit) : Disposable {
                // The selector may return null, so a private sentinel marks "nothing seen yet" and
                // the first event is always forwarded.
                var unique : Any? = UNINITIALIZED
                
                return sourceEventEmitter.subscribe(
                        onComplete,
                        onNext = { event ->
                            selector(event).apply {
                                // Equality is decided on the selected value, but the whole event
                                // is forwarded.
                                if (this != unique) {
                                    unique = this
                                    onNext(event)
                                }
                            }
                        })
            }
        }
    }
}
