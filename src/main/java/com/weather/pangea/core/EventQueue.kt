package com.weather.pangea.core

/**
 * A queue that ensures [add] calls are processed in order
 * and remaining items are processed after [onNext].
 * Values added while [onNext] is processing are added to the queue
 * and processed immediately after [onNext].
 */
class EventQueue<TypeT>(
  private val onNext: (TypeT) -> Unit,
  private val onComplete: () -> Unit
) {

  private var isComplete = false
  private var isProcessing = false

  private val queue = mutableListOf<TypeT>()

  internal fun add(value: TypeT) {
    // Values added after complete are ignored.
    if (isComplete) return

    if (!isProcessing) {
      isProcessing = true
      // Adds made from inside onNext go to the queue and run after it returns, in order.
      onNext(value)
      processQueue()
      // A complete call made during processing is deferred until the queue drains, so onComplete
      // runs last.
      if (isComplete) onComplete()
    } else {
      queue += value
    }
  }

  internal fun complete() {
    isComplete = true
    if (!isProcessing) onComplete()
  }

  private fun processQueue() {
    while (queue.isNotEmpty()) {
      // Each pass takes a snapshot and clears the queue, so values added meanwhile are handled on
      // the next pass.
      drainQueue().forEach(onNext)
    }
    isProcessing = false
  }

  private fun drainQueue() =
      queue.toList().also { queue.clear() }

}
