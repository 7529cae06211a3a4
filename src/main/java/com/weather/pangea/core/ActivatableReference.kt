/*
 * Holds one replaceable Activatable and forwards activate, deactivate and dispose to it. It keeps
 * its own state, starting active, so that each newly set reference matches it: the old reference
 * is deactivated and disposed, and the new one is activated or deactivated to match.
 */
package com.weather.pangea.core

class ActivatableReference : Activatable {
    override var isDisposed = false
        private set

    override var isActive = true
        private set

    private var reference: Activatable? = null

    override fun activate() {
        isActive = true
        reference?.activate()
    }

    override fun deactivate() {
        isActive = false
        reference?.deactivate()
    }

    /**
     * Deactivating first means the held reference is deactivated before it is disposed.
     */
    override fun dispose() {
        deactivate()
        isDisposed = true
        reference?.dispose()
        reference = null
    }

    fun setReference(activatable: Activatable) {
        // Check if the object is already disposed
        if (isDisposed) {
            activatable.deactivate()
            activatable.dispose()
            return
        }
        reference?.deactivate()
        reference?.dispose()
        reference = activatable

        if (isActive) {
            activatable.activate()
        } else {
            activatable.deactivate()
        }
    }
}
