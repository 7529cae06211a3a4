package com.weather.mapsdk.exception

/**
 * Thrown by the Map SDK when it is used without what it needs, such as a missing API key or an
 * unauthenticated SDK.
 */
class TWCMapException(message: String) : RuntimeException(message)
