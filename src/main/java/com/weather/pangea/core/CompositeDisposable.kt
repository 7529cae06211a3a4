package com.weather.pangea.core

/**
 * Groups multiple [Disposable] instances into a single container.
 * Calling [dispose] on the [CompositeDisposable] will also dispose the
 * [Disposable] instances in the group.
 */
class CompositeDisposable : Disposable {

  private var _isDisposed = false

  override val isDisposed: Boolean
    get() = _isDisposed

  private val disposables = mutableListOf<Disposable>()

  override fun dispose() {
    _isDisposed = true
    clear()
  }

  operator fun plusAssign(disposable: Disposable) {
    when {
      // Once this container is disposed, anything added is disposed right away and not kept.
      _isDisposed -> disposable.dispose()
      // Items that are already disposed are dropped. Duplicates are not checked, so the same item
      // can be stored twice.
      !disposable.isDisposed -> disposables.add(disposable)
    }
  }

  operator fun minusAssign(disposable: Disposable) {
    disposables.remove(disposable)
    disposable.dispose()
  }

  /** Remove [disposable] without disposing of it. */
  fun delete(disposable: Disposable) {
    disposables.remove(disposable)
  }

  /** Remove and dispose of all disposables. */
  fun clear() {
    // The list is copied and emptied before disposing, so a dispose that adds or removes entries
    // does not change the list being iterated.
    val disposablesToClear = disposables.toList()
    disposables.clear()
    disposablesToClear.forEach(Disposable::dispose)
  }

  internal fun contains(disposable: Disposable): Boolean =
    disposable in disposables

}
