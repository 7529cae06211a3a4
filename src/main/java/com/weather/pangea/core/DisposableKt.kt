@file:JvmName("DisposableKt")

package com.weather.pangea.core

internal val ALREADY_DISPOSED_CALLBACK: () -> Unit = {}
internal val NO_OP: () -> Unit = {}

/**
 * Executes the given block function on this resource and then disposes of this resource
 * both successfully and unsuccessfully.
 *
 * @return the result of block function invoked on this resource.
 */
inline fun <DisposableT : Disposable, ResultT> DisposableT.use(block: (DisposableT) -> ResultT): ResultT {
  return try {
    block(this)
  } finally {
    // Disposes even when block throws. Any exception still propagates after the dispose.
    dispose()
  }
}
