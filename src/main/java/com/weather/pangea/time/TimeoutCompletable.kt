package com.weather.pangea.time

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Class that allows for waiting with a timeout for a completion callback that can either be
 * completed, cancelled or timed out
 */
class TimeoutCompletable(internal val duration: TimeSpan) {
  private val completable = CompletableDeferred<Boolean>()

  /** Returns `false` only when cancelled; completion or a timeout yields `true`. */
  internal suspend fun await(): Boolean {
    val temp = withTimeoutOrNull(duration.inWholeMilliseconds) {
       completable.await()
    }
    // A timeout returns null, and null != false gives true.
    return temp != false
  }

  /**
   * The deferred completes once; whichever of complete or cancel runs first decides the result.
   */
  internal fun complete() = completable.complete(true)
  internal fun cancel() = completable.complete(false)
}
