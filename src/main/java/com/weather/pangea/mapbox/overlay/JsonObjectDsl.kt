/*
 * Accumulates one JSON object in a single StringBuilder, opened with '{' at construction. Each
 * field call appends "name":value plus a comma; withObj and withArray write nested braces or
 * brackets into that same builder, the array form through the shared arrayDsl. create strips the
 * final comma and closes the object, so all fields must be added before it, and each further call
 * appends another '}'.
 */
package com.weather.pangea.mapbox.overlay

@JsonMarker
public class JsonObjectDsl {

    val resultBuilder = StringBuilder()
    val arrayDsl = JsonArrayDsl(resultBuilder, this)

    init {
        resultBuilder.appendStartObject()
    }

    internal infix fun CharSequence.with(number: Double) {
        appendFieldName(this).append(number).append(',')
    }

    internal infix fun CharSequence.with(string: CharSequence?) {
        if (string != null) {
            // A null string writes no field at all, the name included.
            appendFieldName(this).append('"').append(string).append("\",")
        }
    }

    /**
     * JvmName is needed because the infix extension forms compile to the same JVM parameter lists.
     */
    @JvmName("withNumber") internal fun with(name: CharSequence, number: Double) = name.with(number)

    @JvmName("withString") internal fun with(name: CharSequence, string: CharSequence?) = name.with(string)

    internal infix fun CharSequence.withEscaped(string: CharSequence) {
        appendFieldName(this).append('"').appendEscaped(string).append("\",")
    }

    internal infix fun CharSequence.with(valueBuilder: StringBuilder.() -> Unit) {
        appendFieldName(this)
        resultBuilder.valueBuilder()
        resultBuilder.append(',')
    }

    fun appendFieldName(fieldName: CharSequence): StringBuilder {
        return resultBuilder.append('"').append(fieldName).append("\":")
    }

    internal inline infix fun CharSequence.withObj(crossinline block: JsonObjectDsl.() -> Unit) {
        appendFieldName(this).appendStartObject()
        block()
        resultBuilder.appendEndObject().append(',')
    }

    internal inline infix fun CharSequence.withArray(crossinline block: JsonArrayDsl.() -> Unit) {
        appendFieldName(this).appendStartArray()
        block(arrayDsl)
        resultBuilder.appendEndArray().append(',')
    }

    internal fun create(): String = resultBuilder.appendEndObject().toString()
}
