package com.weather.pangea.core

/**
 * A single function that may be disposed.
 * The [callback] is removed if [Disposable.dispose] is called.
 */
class DisposableCallback1<TypeT>(
    callback: (TypeT) -> Unit
) : Disposable {

  private var callback: ((TypeT) -> Unit)? = callback

  override val isDisposed: Boolean
    get() = callback == null

  override fun dispose() {
    // Dropping the reference releases whatever the lambda captured. Later invokes do nothing.
    callback = null
  }

  operator fun invoke(value: TypeT) {
    callback?.invoke(value)
  }

}
