package com.weather.pangea.core

/** Subscription holding the observers for next values and completion. */
internal class Subscription<TypeT>(
    onNext: (TypeT) -> Unit,
    onComplete: () -> Unit
) : (TypeT) -> Unit, () -> Unit {
    override fun invoke() {
        onComplete?.invoke()
        // Clearing after completion makes onComplete run at most once and stops any later onNext.
        clear()
    }

    override fun invoke(entry: TypeT) {
        onNext?.invoke(entry)
    }

    /**
     * Clear the subscriptions observers.
     *
     * The references to [onNext] and [onComplete] are removed so the subscription no longer reacts to events.
     */
    internal fun clear() {
        onComplete = null
        onNext = null
    }

    /**
     * Nullable so that clear can drop the callback references.
     */
    private var onNext: ((TypeT) -> Unit)? = onNext
    private var onComplete: (() -> Unit)? = onComplete
}
