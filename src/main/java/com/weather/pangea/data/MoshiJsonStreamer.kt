/*
 * Turns a Moshi JsonReader into lazy streaming elements. Scalars are read at once, while objects
 * and arrays become wrappers over the same reader that read their contents as they are iterated.
 * Callers must therefore consume or skip each one before reading the next value. Errors from
 * malformed or truncated input are rethrown as JsonException.
 */
package com.weather.pangea.data

import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.JsonReader
import com.weather.pangea.core.InputStream
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.stream
import java.io.EOFException
import java.io.IOException
import okio.Buffer
import okio.buffer
import okio.source

@Throws(JsonException::class, IOException::class)
internal fun JsonReader.nextElement(): JsonStreamingElement = when (val nextToken = peek()) {
    JsonReader.Token.NULL -> nextNull<Any>().let { JsonNull }
    JsonReader.Token.BOOLEAN -> JsonBoolean(nextBoolean())
    JsonReader.Token.NUMBER -> JsonNumber(nextString().toNumber())
    JsonReader.Token.STRING -> JsonString(nextString())
    JsonReader.Token.BEGIN_OBJECT -> MoshiStreamingObject(this)
    JsonReader.Token.BEGIN_ARRAY -> MoshiStreamingArray(this)
    else -> throw JsonException("Unexpected token when reading value, $nextToken")
}

@Throws(JsonException::class)
private fun String.toNumber(): Number = toNumberOrNull() ?: throw JsonException("Unable to parse $this to a number")

/**
 * Without a dot, values in Int range become Int, larger ones Long, otherwise Double: "42" gives
 * 42, "3000000000" a Long, "1e5" gives 100000.0. With a dot the result is a Double.
 */
private fun String.toNumberOrNull(): Number? = if (indexOf('.') == -1) {
    toLongOrNull()?.takeUnless { it > Int.MAX_VALUE || it < Int.MIN_VALUE }?.toInt() ?: toLongOrNull() ?: toDoubleOrNull()
} else {
    toDoubleOrNull()
}

@Throws(JsonException::class)
internal inline fun translateException(operation: () -> Unit) = try {
    operation()
} catch (e: JsonEncodingException) {
    throw JsonException("Invalid JSON", e)
} catch (e: EOFException) {
    throw JsonException("Invalid JSON", e)
}

@Throws(JsonException::class)
fun streamingParseJsonObject(json: String): JsonStreamingObject {
    // The string is copied into an okio buffer so the reader can stream from it.
    val reader = JsonReader.of(Buffer().writeUtf8(json))
    return MoshiStreamingObject(reader)
}

@InternalPangeaApi
@Throws(JsonException::class, IOException::class)
fun streamingParseJsonObject(json: InputStream): JsonStreamingObject {
    val reader = JsonReader.of(json.stream.source().buffer())
    return MoshiStreamingObject(reader)
}
