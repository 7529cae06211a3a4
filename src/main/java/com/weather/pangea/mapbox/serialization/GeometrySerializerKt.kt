/*
 * Pulls geographic values out of JSON elements that are already parsed. toGeoPoint branches on the
 * kind of element and reads both coordinates through one of two private overloads: a positional
 * one for arrays and a keyed one for objects. toDistance reads a single number.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.Distance
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.toMeters
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonPrimitive

/**
 * Decodes a [JsonElement] to a [GeoPoint] from an array or object.
 */
internal fun JsonElement.toGeoPoint(): GeoPoint = when (this) {
    is JsonArray -> GeoPoint(
        longitude = getGeoPointDouble(0, "longitude"),
        latitude = getGeoPointDouble(1, "latitude"),
    )
    is JsonObject -> GeoPoint(
        longitude = getGeoPointDouble("longitude"),
        latitude = getGeoPointDouble("latitude"),
    )
    is JsonPrimitive -> throw IllegalArgumentException("Not a valid GeoPoint")
}

/**
 * The descriptive error comes only from a missing index or key. An entry that is present but not
 * numeric fails inside jsonPrimitive or double.
 */
private fun JsonArray.getGeoPointDouble(index: Int, property: String): Double =
    getOrNull(index)?.jsonPrimitive?.double
        ?: throw IllegalArgumentException("GeoPoint is missing $property")

private fun JsonObject.getGeoPointDouble(key: String): Double =
    get(key)?.jsonPrimitive?.double
        ?: throw IllegalArgumentException("GeoPoint is missing $key")

/**
 * The element must be a numeric primitive, and its double is passed to toMeters.
 */
internal fun JsonElement.toDistance(): Distance =
    jsonPrimitive.double.toMeters()
