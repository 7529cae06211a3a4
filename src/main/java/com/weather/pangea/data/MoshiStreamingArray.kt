/*
 * Reads a JSON array lazily from a shared JsonReader. The constructor consumes the opening
 * bracket, and the one iterator reads one element per next call. The array is closed either when
 * hasNext first finds no more elements or when skip drains the rest.
 */
package com.weather.pangea.data

import com.squareup.moshi.JsonReader
import java.io.IOException

internal class MoshiStreamingArray @Throws(JsonException::class, IOException::class) constructor(
    reader: JsonReader,
) : JsonStreamingArray {
    private val iterator = ArrayIterator(reader)

    /**
     * Every call returns the same iterator, so the array can be walked only once.
     */
    override fun iterator(): Iterator<JsonStreamingElement> = iterator

    @Throws(JsonException::class)
    override fun skip() = iterator.complete()

    /**
     * Runs after the iterator field is set, consuming the opening bracket before any element is
     * read.
     */
    init {
        translateException(reader::beginArray)
    }

    private class ArrayIterator(private val reader: JsonReader) : Iterator<JsonStreamingElement> {
        override fun hasNext(): Boolean {
            var hasNext = false
            translateException {
                hasNext = reader.hasNext()
                // Closing the array here leaves the reader positioned at the value after it.
                if (!hasNext) reader.endArray()
            }
            return hasNext
        }

        override fun next(): JsonStreamingElement {
            if (!hasNext()) throw NoSuchElementException("Array has no more elements")
            lateinit var element: JsonStreamingElement
            translateException { element = reader.nextElement() }
            return element
        }

        @Throws(JsonException::class)
        internal fun complete() = translateException {
            while (reader.hasNext())
                reader.skipValue()
            reader.endArray()
        }
    }
}
