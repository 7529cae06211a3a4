/*
 * Holds one replaceable Disposable and works as a property delegate; setting a new one disposes
 * the old, and after dispose any new one is disposed at once.
 */
package com.weather.pangea.core

import kotlin.reflect.KProperty

/**
 * Contains a [Disposable] that can be replaced.
 * Calling [dispose] disposes the [reference] and blocks assignment.
 */
class DisposableReference : Disposable {

  private var _isDisposed: Boolean = false
  override val isDisposed: Boolean
    get() = _isDisposed

  private var reference: Disposable = EmptyDisposable

  override fun dispose() {
    _isDisposed = true
    reference.dispose()
    reference = EmptyDisposable
  }

  /**
   * The old reference is disposed even when the new one is rejected, so an already disposed
   * argument leaves the old, now disposed, reference in place.
   */
  fun setReference(disposable: Disposable) {
    reference.dispose()
    when {
      _isDisposed -> disposable.dispose()
      !disposable.isDisposed -> reference = disposable
    }
  }

  operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Disposable) {
    setReference(value)
  }

  operator fun getValue(thisRef: Any?, property: KProperty<*>): Disposable =
    reference

}
