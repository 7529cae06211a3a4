package com.weather.pangea.core

/**
 * A [Disposable] that holds nothing, so it counts as disposed from the start.
 */
object EmptyDisposable : Disposable {
    override val isDisposed: Boolean get() = true

    override fun dispose() = Unit
}
