package com.weather.pangea.core.coroutines

import com.weather.pangea.core.EventSource
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

/**
 * A [Flow] of events received from this [EventSource]
 *
 * Cold - each collection path will be hooked into the source.
 *
 * Caution - each path must collect all values of the [Flow] or cancel it if it is not collected
 * to avoid leaking subscriptions on the source.
 *
 * @param context The [CoroutineContext] that the listener should be notified on. By
 * default, [Dispatchers.Main]
 */
fun <TypeT> EventSource<out TypeT>.toFlow(context: CoroutineContext = Dispatchers.Main): Flow<TypeT> = callbackFlow {
    // The source ending closes the channel so collection completes. trySend never suspends; events
    // are dropped when the callbackFlow buffer is full.
    val listenerDisposable =
        subscribe(
            onComplete = { close() },
            onNext = { trySend(it) }
        )
    // Suspends until close or collector cancellation, then disposes the subscription.
    awaitClose { listenerDisposable.dispose() }
}.flowOn(context)
