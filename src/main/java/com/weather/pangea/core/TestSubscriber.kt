package com.weather.pangea.core

/**
 * Records what an [EventSource] sends, so a check can read the events and the completion later.
 */
class TestSubscriber<TypeT> {
    /** The subscription; dispose it to stop recording. */
    var disposable: Disposable = EmptyDisposable

    private val _values = mutableListOf<TypeT>()

    /** Every event received, in order. */
    val values: List<TypeT> get() = _values

    /** True once the source has completed. */
    var isComplete = false
        private set

    fun onNext(value: TypeT) {
        _values += value
    }

    fun onComplete() {
        isComplete = true
    }

    fun dispose() = disposable.dispose()
}
