/*
 * Callback that resumes the held cancellable continuation with the Bitmap it receives, so the
 * suspended caller gets that bitmap.
 */
package com.weather.pangea.map

import android.graphics.Bitmap
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class MapViewportCaptureResumer(private val continuation: CancellableContinuation<Bitmap>) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        continuation.resume(bitmap)
    }
}
