/*
 * Subscribe helpers for sources of Maybe that unwrap each event to its nullable value before
 * passing it on; the test variant records those unwrapped values.
 */
package com.weather.pangea.core

fun <TypeT : Any> EventSource<Maybe<TypeT>>.nullableSubscribe(onNext: (value: TypeT?) -> Unit) =
    nullableSubscribe({}, onNext)

fun <TypeT : Any> EventSource<Maybe<TypeT>>.nullableSubscribe(
    onComplete: () -> Unit,
    onNext: (value: TypeT?) -> Unit
) =
    subscribe(onComplete) { maybe -> onNext(maybe.value) }

fun <TypeT : Any> EventSource<Maybe<TypeT>>.nullableTest(): TestSubscriber<TypeT?> {
    val testSubscriber = TestSubscriber<TypeT?>()
    testSubscriber.disposable =
        nullableSubscribe(
            onComplete = testSubscriber::onComplete,
            onNext = testSubscriber::onNext
        )
    return testSubscriber
}
