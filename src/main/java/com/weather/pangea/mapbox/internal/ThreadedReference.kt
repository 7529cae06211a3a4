package com.weather.pangea.mapbox.internal

import java.util.concurrent.atomic.AtomicReference

/**
 * Hands a value set on one thread to the render thread. [change] stores a pending value from any
 * thread; the render thread reads [renderValue], which moves to the latest pending value only when
 * [useCurrent] is called.
 */
internal class ThreadedReference<T>(initial: T) {
    private val pending = AtomicReference<Pending<T>?>(null)

    @Volatile
    private var latest: T = initial

    /**
     * The value the render thread uses now.
     */
    internal var renderValue: T = initial
        private set

    /**
     * The latest value set on the main thread, used by the render thread from the next
     * [useCurrent].
     */
    internal var mainThreadValue: T
        get() = latest
        set(value) = change(value)

    /**
     * Stores [value] to be used from the next [useCurrent].
     */
    internal fun change(value: T) {
        latest = value
        pending.set(Pending(value))
    }

    /**
     * Changes the latest value, pending or used, with [block].
     */
    @Synchronized
    internal fun update(block: (T) -> T) {
        change(block(latest))
    }

    /**
     * Moves [renderValue] to the pending value, if any; true when it changed.
     */
    internal fun useCurrent(): Boolean {
        val next = pending.getAndSet(null) ?: return false
        renderValue = next.value
        return true
    }

    private class Pending<T>(val value: T)
}
