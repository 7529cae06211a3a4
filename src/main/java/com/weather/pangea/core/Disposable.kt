package com.weather.pangea.core

/**
 * A resource or subscription that can be released. After [dispose] the object does no more work.
 */
interface Disposable {
    /** True once [dispose] has been called. */
    val isDisposed: Boolean

    /** Releases what this object holds. Calling it again does nothing. */
    fun dispose()
}
