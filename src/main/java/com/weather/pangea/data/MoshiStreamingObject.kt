/*
 * Streams the fields of one JSON object from a Moshi JsonReader as (name, element) pairs. Building
 * the object consumes the opening brace straight away. The shared iterator consumes the closing
 * brace once the fields run out, while skip drains any unread fields and then closes the object.
 * Moshi encoding errors and premature end of input become JsonException.
 */
package com.weather.pangea.data

import com.squareup.moshi.JsonReader

/**
 * Moshi-backed implementation of [JsonStreamingObject].
 *
 * Converts Moshi [JsonReader] exceptions to [JsonException].
 *
 * @param reader The Moshi JsonReader
 */
internal class MoshiStreamingObject(
    reader: JsonReader
) : JsonStreamingObject {
    /**
     * Iterator over fields of the object.
     *
     * @return Iterator of (field name, element) pairs
     * @throws JsonException if JSON is malformed
     */
    override fun iterator(): Iterator<Pair<String, JsonStreamingElement>> = objectIterator

    /**
     * Skips the remainder of the object.
     *
     * @throws JsonException if JSON is malformed
     */
    override fun skip() {
        objectIterator.complete()
    }

    /**
     * Runs when the object is built, not on first iteration, so a reader that is not at an object
     * fails in the constructor.
     */
    private val objectIterator: ObjectIterator = try {
        reader.beginObject()
        ObjectIterator(reader)
    } catch (e: com.squareup.moshi.JsonEncodingException) {
        throw com.weather.pangea.data.JsonException("Invalid JSON", e)
    } catch (e: java.io.EOFException) {
        throw com.weather.pangea.data.JsonException("Invalid JSON", e)
    }

    private class ObjectIterator(private val reader: JsonReader) : Iterator<Pair<String, JsonStreamingElement>> {
        override fun hasNext(): Boolean {
            return try {
                val hasNext = this.reader.hasNext()
                if (!hasNext) {
                    // Consuming the closing brace here leaves the reader just past this object,
                    // ready for the caller's next read.
                    this.reader.endObject()
                }
                hasNext
            } catch (e: com.squareup.moshi.JsonEncodingException) {
                throw com.weather.pangea.data.JsonException("Invalid JSON", e)
            } catch (e: java.io.EOFException) {
                throw com.weather.pangea.data.JsonException("Invalid JSON", e)
            }
        }

        override fun next(): Pair<String, JsonStreamingElement> {
            // Calling hasNext first means a next on an exhausted iterator throws
            // NoSuchElementException and does not read past the object.
            return if (this.hasNext()) {
                try {
                    val s = this.reader.nextName()
                    // The value must be read right after its name so that the reader is positioned
                    // at the following name.
                    val jsonStreamingElement = this.reader.nextElement()
                    return Pair(s, jsonStreamingElement)
                } catch (e: com.squareup.moshi.JsonEncodingException) {
                    throw com.weather.pangea.data.JsonException("Invalid JSON", e)
                } catch (e: java.io.EOFException) {
                    throw com.weather.pangea.data.JsonException("Invalid JSON", e)
                }
            } else {
                throw NoSuchElementException("Object has no more fields")
            }
        }

        internal fun complete() {
            try {
                // Each pass discards one name and its value. With two unread fields the loop runs
                // twice before the object is closed.
                while (this.reader.hasNext()) {
                    this.reader.skipName()
                    this.reader.skipValue()
                }

                this.reader.endObject()
            } catch (e: com.squareup.moshi.JsonEncodingException) {
                throw com.weather.pangea.data.JsonException("Invalid JSON", e)
            } catch (e: java.io.EOFException) {
                throw com.weather.pangea.data.JsonException("Invalid JSON", e)
            }
        }
    }
}
