package com.weather.pangea.mapbox.internal

import kotlinx.atomicfu.AtomicInt
import kotlinx.atomicfu.atomic

/**
 * A reference-counting class for managing the lifetime of some object that will
 * call a [cleanUp] lambda when it is destroyed.
 */
internal class DestroyableRefCount(
  // A callback to perform cleanup of resources once they are no longer used.
  internal val cleanUp: () -> Unit,
) {
  // The number of retained references. Negative values indicate we have been disabled from
  // creating new usages.
  private val useCount: AtomicInt = atomic(0)

  // Returns false if we have been disabled
  fun incrementUse(): Boolean {
    // We increment the use counter here. It should be decremented when we are done using it.
    var current: Int
    // Compare-and-set retries if another thread changed the count between read and write. A
    // negative count refuses new uses.
    do {
      current = useCount.value
      if (current < 0) return false
    } while (!useCount.compareAndSet(current, current + 1))
    return true
  }

  // Returns true if our resources should be destroyed
  fun decrementUse(): Boolean {
    // If we are disabled (count < 0), move the count toward zero; leaving -1 means the last
    // use is gone. Otherwise, decrement the positive count.
    var current: Int
    // Example: with 3 uses, disable sets the count to -3. Releases move it to -2, then -1, and the
    // last release sees -1 and returns true.
    do {
      current = useCount.value
      // Releasing when no use is held fails this check.
      check(current != 0)
      val decrement = if (current > 0) 1 else if (current == -1) 0 else -1
    } while (!useCount.compareAndSet(current, current - decrement))
    return current == -1
  }

  // Disables further incrementing and cleans up resources when count is 0.
  internal fun disable() {
    while (true) {
      // We only need to do something here if the use count is >= 0
      val current = useCount.value
      // A second disable while the count is still negative fails this check.
      check(current >= 0)
      if (current == 0) {
        // Attempt to set it to -1 and clean up resources.
        if (useCount.compareAndSet(current, -1)) {
          // Cleanup runs right away only when there are no uses. Otherwise the last decrementUse
          // triggers it.
          cleanUp()
          return
        }
      } else {
        // Setting this to negative disables further reference increments, and the remaining
        // uses clean up resources once they are done.
        if (useCount.compareAndSet(current, -current)) {
          return
        }
      }
    }
  }

  // Atomically increments a reference and calls the block. Then it decrements the
  // reference, destroying resources if applicable. This function will silently do nothing if
  // the reference count is currently negative, meaning we are marked as disabled.
  internal inline fun <ResultT : Any> update(block: () -> ResultT): ResultT? {
    // ResultT is non-null, so a null result always means the block was skipped because of disable.
    if (!incrementUse()) return null
    try {
      // The decrement runs even if the block throws, so a failing block never leaks a use.
      return block()
    } finally {
      // Once we are disabled and the last use is released, we are free to destroy resources.
      if (decrementUse()) cleanUp()
    }
  }

}
