/*
 * Helpers that write JSON text directly into a StringBuilder; jsonObj runs a JsonObjectDsl block
 * and returns the finished object string.
 */
package com.weather.pangea.mapbox.overlay

internal fun jsonObj(block: JsonObjectDsl.() -> Unit): String = JsonObjectDsl().also(block).create()

internal fun StringBuilder.appendStartArray(): StringBuilder = append("[")

internal fun StringBuilder.appendEndArray(): StringBuilder = deleteTrailingComa().append("]")

internal fun StringBuilder.appendStartObject(): StringBuilder = append('{')

internal fun StringBuilder.appendEndObject(): StringBuilder = deleteTrailingComa().append('}')

private fun StringBuilder.deleteTrailingComa(): StringBuilder {
    // Every value is written with a trailing comma, so closing drops the last one; an empty object
    // still ends as "{}" because its last char is '{'.
    return if (last() == ',') this.deleteCharAt(length - 1) else this
}

/**
 * Escapes quotes, backslashes, slashes, backspace, tab, newline and carriage return; every other
 * character is copied unchanged.
 */
internal fun StringBuilder.appendEscaped(value: CharSequence): StringBuilder {
    for (i in 0 until value.length) {
        when (val char = value[i]) {
            '"' -> append("\\\"")
            '\\' -> append("\\\\")
            '/' -> append("\\/")
            '\b' -> append("\\b")
            '\t' -> append("\\t")
            '\n' -> append("\\n")
            '\r' -> append("\\r")
            else -> append(char)
        }
    }
    return this
}
