/*
 * Wraps a JSON string, exposing it directly and through toPrimitive.
 */
package com.weather.pangea.data

@JvmInline
value class JsonString(val value: String) : JsonStreamingElement {
    override fun toPrimitive(): String = value
}
