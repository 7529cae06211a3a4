/*
 * Writes JSON array elements into resultBuilder, putting a comma after every element. Nested
 * objects run their block on objectDsl, and nested arrays run theirs on this same instance.
 */
package com.weather.pangea.mapbox.overlay

@JsonMarker
class JsonArrayDsl(val resultBuilder: StringBuilder, val objectDsl: JsonObjectDsl) {
    internal fun append(number: Double) {
        resultBuilder.append(number).append(',')
    }

    internal fun append(value: CharSequence) {
        resultBuilder.append('"').appendEscaped(value).append('"').append(',')
    }

    /**
     * Written without quotes or escaping, so value must already be valid JSON text.
     */
    internal fun appendLiteral(value: CharSequence) {
        resultBuilder.append(value).append(',')
    }

    internal inline fun appendObj(block: JsonObjectDsl.() -> Unit) {
        resultBuilder.appendStartObject()
        block(objectDsl)
        resultBuilder.appendEndObject().append(",")
    }

    internal inline fun appendArray(block: JsonArrayDsl.() -> Unit) {
        resultBuilder.appendStartArray()
        block()
        resultBuilder.appendEndArray().append(',')
    }
}
