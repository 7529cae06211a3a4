/*
 * Wraps a parsed JSON number; toPrimitive returns the held Number unchanged.
 */
package com.weather.pangea.data

@JvmInline
value class JsonNumber(private val value: Number) : JsonStreamingElement {
    override fun toPrimitive(): Number = value
}
