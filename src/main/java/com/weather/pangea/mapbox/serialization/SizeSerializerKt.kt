/*
 * Helpers for SizeSerializer that read a required double from a JSON object by key or from an
 * array by index.
 */
@file:JvmName("SizeSerializerKt")

package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonPrimitive

/**
 * Only a missing key reaches the elvis; a value that is not numeric fails in the double conversion
 * instead.
 */
internal fun JsonObject.getDouble(key: String): Double =
    this[key]?.jsonPrimitive?.double
        ?: throw IllegalArgumentException("Size is missing $key")

/**
 * Here the key is used only to name the missing value in the error message.
 */
internal fun JsonArray.getDouble(index: Int, key: String): Double =
    this.getOrNull(index)?.jsonPrimitive?.double
        ?: throw IllegalArgumentException("Size is missing $key")
