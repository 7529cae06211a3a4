/*
 * Callback that disposes the held Disposable whenever invoked, ignoring the throwable, which may
 * be null.
 */
package com.weather.pangea.map

import com.weather.pangea.core.Disposable

internal class MapViewportCaptureCancelHandler(private val disposable: Disposable) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        disposable.dispose()
    }
}
