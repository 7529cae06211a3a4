/*
 * Disposes a fixed list together; nulling the list marks it disposed, so repeat dispose calls do
 * nothing.
 */
package com.weather.pangea.core

class DisposableGroup(disposables: List<Disposable>) : Disposable {

  private var disposables: List<Disposable>? = disposables

  override val isDisposed: Boolean
    get() = disposables == null

  override fun dispose() {
    disposables?.forEach(Disposable::dispose)
    disposables = null
  }

}
