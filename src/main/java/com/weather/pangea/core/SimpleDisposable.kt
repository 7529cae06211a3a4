package com.weather.pangea.core

import kotlin.properties.Delegates

/**
 * Simple implementation of [Disposable] interface.
 *
 * @param onDispose A callback to invoke when [dispose] is called. If [Disposable] is disposed, [onDispose] changes to
 * [ALREADY_DISPOSED_CALLBACK].
 */
class SimpleDisposable(
    onDispose: () -> Unit = NO_OP
) : Disposable {
    override val isDisposed: Boolean get() = onDispose == ALREADY_DISPOSED_CALLBACK

    override fun dispose() {
        onDispose = ALREADY_DISPOSED_CALLBACK
    }

    /**
     * Assigning this property invokes the previous callback, so the first dispose runs the given
     * callback and any later dispose runs ALREADY_DISPOSED_CALLBACK.
     */
    private var onDispose: () -> Unit by Delegates.observable(
        onDispose
    ) { _, oldValue, newValue -> oldValue() }
}
