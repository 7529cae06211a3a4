package com.elrito.logging

import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns report fields into a JSON text. Maps and collections inside become JSON objects and
 * arrays; any other value that JSON can't hold is sent as its string.
 */
object ReportJSONEncoder {
    fun encode(fields: Map<String, Any?>): String = toJson(fields).toString()

    private fun toJson(map: Map<*, *>): JSONObject {
        val json = JSONObject()
        for ((key, value) in map) {
            json.put(key.toString(), wrap(value))
        }
        return json
    }

    private fun wrap(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is Map<*, *> -> toJson(value)
        is Collection<*> -> JSONArray().apply { value.forEach { put(wrap(it)) } }
        is Array<*> -> JSONArray().apply { value.forEach { put(wrap(it)) } }
        is String, is Boolean, is Int, is Long, is Double -> value
        is Number -> value.toDouble()
        else -> value.toString()
    }
}
