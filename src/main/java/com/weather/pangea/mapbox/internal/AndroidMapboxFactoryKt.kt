/*
 * Holds the factory that module code uses. Tests swap it with `useMockMapboxFactory`.
 * `resetMapboxFactory` disposes the current factory if it is Disposable and then restores
 * RealMapboxFactory.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.Disposable

private const val MAX_RGB_VALUE = 255.0

internal var androidMapboxFactory: AndroidMapboxFactory = RealMapboxFactory
    private set

internal val mapboxFactory: MapboxFactory
    get() = androidMapboxFactory

internal fun useMockMapboxFactory(mockFactory: AndroidMapboxFactory) {
    androidMapboxFactory = mockFactory
}

fun resetMapboxFactory() {
    (androidMapboxFactory as? Disposable)?.dispose()
    androidMapboxFactory = RealMapboxFactory
}
