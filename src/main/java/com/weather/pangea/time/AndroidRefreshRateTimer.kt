package com.weather.pangea.time

import android.view.Choreographer
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun systemRefreshRateTimer(): Flow<Unit> = androidRefreshTimer { Choreographer.getInstance() }

/**
 * Emits a [Unit] on every frame of the [Choreographer] created by [choreographerFactory].
 * The frame callback re-posts itself after each frame and is removed when the flow is closed.
 */
fun androidRefreshTimer(choreographerFactory: () -> Choreographer): Flow<Unit> = callbackFlow<Unit> {
    val choreographer = choreographerFactory()
    val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            trySend(Unit)
            // Choreographer callbacks fire once per post, so re-posting here keeps one emission
            // per frame.
            choreographer.postFrameCallback(this)
        }
    }
    choreographer.postFrameCallback(frameCallback)

    // Removing the callback on close ends the re-post loop.
    awaitClose {
        choreographer.removeFrameCallback(frameCallback)
    }
}
