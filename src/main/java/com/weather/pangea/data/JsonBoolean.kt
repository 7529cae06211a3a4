/*
 * Wraps a JSON boolean, giving back the Boolean from toPrimitive.
 */
package com.weather.pangea.data

@JvmInline
value class JsonBoolean(private val value: Boolean) : JsonStreamingElement {
    override fun toPrimitive(): Boolean = value
}
