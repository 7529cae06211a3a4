package com.weather.pangea.source.raster

import android.graphics.Bitmap
import com.weather.pangea.core.Disposable
import com.weather.pangea.data.DataTile
import com.weather.pangea.source.Tileset
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Base class for implementations of custom raster source delegates that support coroutine operations.
 */
abstract class CancelableCustomRasterSourceDelegate(private val coroutineContext: CoroutineContext = EmptyCoroutineContext) :
    CustomRasterSourceDelegate {

    /**
     * Initialize this delegate. Must be implemented by subclasses to provide implementation-specific initialization.
     *
     * @param callback Callback to call when initialization is complete, providing an implementation-specific [Tileset].
     */
    abstract fun doInitialize(callback: (Tileset) -> Unit): Disposable

    /**
     * Load a tile. Must be implemented by subclasses to provide implementation-specific tile loading.
     */
    abstract fun doLoadTile(tile: DataTile<Bitmap>, callback: (Bitmap?) -> Unit): Disposable

    private var disposed = false

    final override val isDisposed get() = disposed

    override suspend fun initialize(): Tileset {
        // With the default empty context the caller's dispatcher is kept; a supplied context
        // decides where doInitialize runs.
        return withContext(coroutineContext) {
            suspendCancellableCoroutine<Tileset> { cont ->
                val disposable = doInitialize { tileSet ->
                    cont.resume(tileSet)
                }
                // Cancelling the waiting coroutine disposes the work started by doInitialize, so
                // an abandoned initialization stops it. The callback must run at most once, since
                // a second resume throws.
                cont.invokeOnCancellation {
                    disposable.dispose()
                }
            }
        }
    }

    final override suspend fun loadTile(tile: DataTile<Bitmap>): Bitmap? {
        return withContext(coroutineContext) {
            suspendCancellableCoroutine<Bitmap?> { cont ->
                val disposable = doLoadTile(tile) { result ->
                    cont.resume(result)
                }
                // Cancelling the awaiting coroutine disposes the pending load, so abandoned tiles
                // stop their work.
                cont.invokeOnCancellation {
                    disposable.dispose()
                }
            }
        }
    }

    override fun dispose() {
        // Only marks the delegate; loads already in flight end only through their own coroutines.
        disposed = true
    }
}
