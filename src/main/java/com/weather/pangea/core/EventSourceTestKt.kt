/*
 * Subscribes a new TestSubscriber to the source and stores the returned disposable on it.
 */
package com.weather.pangea.core

fun <TypeT : Any> EventSource<out TypeT>.test(): TestSubscriber<TypeT> {
    val testSubscriber = TestSubscriber<TypeT>()
    testSubscriber.disposable =
        subscribe(
            onComplete = testSubscriber::onComplete,
            onNext = testSubscriber::onNext
        )
    return testSubscriber
}
