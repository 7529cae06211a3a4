/*
 * Callback that resumes the held continuation with the Boolean it receives, handing that flag to
 * the suspended coroutine.
 */
package com.weather.pangea.map

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class MapViewportCompletionResumer(private val continuation: Continuation<Boolean>) : (Boolean) -> Unit {
    override fun invoke(b: Boolean) {
        continuation.resume(b)
    }
}
