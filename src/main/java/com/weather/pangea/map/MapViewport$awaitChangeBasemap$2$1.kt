/*
 * No-argument callback that resumes the held continuation with Unit, waking the coroutine
 * suspended on it.
 */
package com.weather.pangea.map

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class MapViewportBasemapChangeResumer(private val continuation: Continuation<Unit>) : () -> Unit {
    override fun invoke() {
        continuation.resume(Unit)
    }
}
