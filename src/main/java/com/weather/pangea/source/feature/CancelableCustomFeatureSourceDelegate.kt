/*
 * Adapts callback-based feature loading to the suspend API of CustomFeatureSourceDelegate.
 * Subclasses implement doInitialize and doLoadTile, each of which starts a request, returns a
 * Disposable and reports its result through a callback. The suspend wrappers run in the supplied
 * coroutine context, suspend until the callback fires, and dispose the pending request if the
 * coroutine is cancelled.
 */
package com.weather.pangea.source.feature

import com.weather.pangea.core.Disposable
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.Feature
import com.weather.pangea.source.Tileset
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume

abstract class CancelableCustomFeatureSourceDelegate(
    private val coroutineContext: CoroutineContext = EmptyCoroutineContext
) : CustomFeatureSourceDelegate {
    /**
     * Only dispose sets this flag; the private setter keeps other code from changing it.
     */
    final override var isDisposed = false
        private set

    abstract fun doInitialize(callback: (Tileset?) -> Unit): Disposable

    abstract fun doLoadTile(
        tile: DataTile<Set<Feature>>,
        callback: (Set<Feature>?) -> Unit
    ): Disposable

    // Cancelling the coroutine disposes the pending request
    override suspend fun initialize(): Tileset? = withContext(coroutineContext) {
        suspendCancellableCoroutine { continuation ->
            val disposable = doInitialize { tileset ->
                continuation.resume(tileset)
            }
            continuation.invokeOnCancellation { disposable.dispose() }
        }
    }

    final override suspend fun loadTile(tile: DataTile<Set<Feature>>): Set<Feature>? =
        withContext(coroutineContext) {
            // Resumes with whatever the callback supplies, including null; apart from that, it
            // works like initialize.
            suspendCancellableCoroutine { continuation ->
                val disposable = doLoadTile(tile) { features ->
                    continuation.resume(features)
                }
                continuation.invokeOnCancellation { disposable.dispose() }
            }
        }

    override fun dispose() {
        // Only sets the flag; pending requests are not disposed here.
        isDisposed = true
    }
}
