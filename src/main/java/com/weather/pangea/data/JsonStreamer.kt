/*
 * Parses a JSON object string fully into nested maps, lists and primitives.
 */
package com.weather.pangea.data

import java.io.IOException

@Throws(JsonException::class, IOException::class)
fun parseJsonMap(json: String) = streamingParseJsonObject(json).toPrimitive()
