package com.weather.pangea.core

/**
 * Simple implementation of the [Enableable] interface.
 */
class SimpleEnableable(
    initialState: Boolean = true
) : Enableable {
    override val enabled: EventSource<Unit> get() = enabledSource.becameTrue()
    override val disabled: EventSource<Unit> get() = enabledSource.becameFalse()

    override fun enable() {
        isEnabled = true
    }

    override fun disable() {
        isEnabled = false
    }

    /**
     * Completes events sources returned through [enabled] and [disabled]. After calling this method neither of these
     * event sources will provide events and neither of them should be subscribed too.
     */
    fun complete() {
        enabledSource.complete()
    }

    /**
     * Must stay above isEnabled because initializers run top to bottom, and the delegate below
     * needs this source to exist already.
     */
    private val enabledSource = createEventSource<Boolean>()
    override var isEnabled: Boolean by enabledSource.event(initialState)
        private set
}
