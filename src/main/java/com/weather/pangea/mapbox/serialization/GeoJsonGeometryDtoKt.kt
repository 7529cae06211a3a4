/*
 * Reads a GeoJSON position, with longitude at index 0 and latitude at index 1, and throws
 * IllegalArgumentException when that index is absent.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonPrimitive

internal val JsonArray.longitude: Double
    get() = getOrNull(0)?.jsonPrimitive?.double
        ?: throw IllegalArgumentException("Point coordinate missing longitude")

/**
 * A one-element position passes the longitude check but fails here.
 */
internal val JsonArray.latitude: Double
    get() = getOrNull(1)?.jsonPrimitive?.double
        ?: throw IllegalArgumentException("Point coordinate missing latitude")
