/*
 * Turns OkHttp's callback-based enqueue into a suspend call: the coroutine suspends until a
 * callback fires, then resumes with the response or the I/O failure, and cancelling the coroutine
 * also cancels the call.
 */
package com.zalravio.android.avia.common.extensions.okhttp.call

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Enqueues the call and suspends until it answers. Cancelling the coroutine cancels the call.
 */
suspend fun Call.await(): Response = suspendCancellableCoroutine { continuation ->
    enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
            continuation.resume(response)
        }

        override fun onFailure(call: Call, e: IOException) {
            // A failure that comes after the coroutine was cancelled is dropped, because nothing
            // is waiting for it any more.
            if (!continuation.isCancelled) {
                continuation.resumeWithException(e)
            }
        }
    })
    continuation.invokeOnCancellation {
        // Anything thrown by cancel is swallowed, so cancelling the coroutine does not fail.
        try {
            cancel()
        } catch (ignored: Throwable) {
        }
    }
}
