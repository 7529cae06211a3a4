/*
 * Disposable object that can be switched between active and inactive states.
 */
package com.weather.pangea.core

interface Activatable : Disposable {
    val isActive: Boolean

    fun activate()

    fun deactivate()
}
