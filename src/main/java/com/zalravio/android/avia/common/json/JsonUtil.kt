/*
 * Recursively turns org.json trees into Kotlin maps and lists. toMap and toList pass each value to
 * fromJson, which sends nested objects and arrays back into toMap or toList. Strings, numbers and
 * booleans are kept as they are.
 */
package com.zalravio.android.avia.common.json

import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns JSON text into plain Kotlin collections: objects become HashMaps, arrays become lists and
 * JSON null becomes null.
 */
object JsonUtil {
    @JvmStatic
    fun toMap(json: String): Map<String, Any> = toMap(JSONObject(json))

    @JvmStatic
    fun toMap(jsonObject: JSONObject): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = fromJson(jsonObject.get(key))
            // JSON null fields are left out of the map, while toList keeps null elements so that
            // array positions do not shift.
            if (value != null) {
                map[key] = value
            }
        }
        return map
    }

    @JvmStatic
    fun toList(jsonArray: JSONArray): List<Any?> {
        val list = ArrayList<Any?>(jsonArray.length())
        for (i in 0 until jsonArray.length()) {
            list.add(fromJson(jsonArray.get(i)))
        }
        return list
    }

    private fun fromJson(value: Any?): Any? = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> toList(value)
        JSONObject.NULL -> null
        else -> value
    }
}
