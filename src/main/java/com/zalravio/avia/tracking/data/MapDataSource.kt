package com.zalravio.avia.tracking.data

/**
 * Data source used to wrap any [Map<String, Any?>] and use it as a [DataSource] for evaluation
 */
class MapDataSource(private val data: Map<String, Any?>) : DataSource {

    override fun get(key: String, defValue: Any?): Any? {
        var result: Any? = defValue
        // Dotted keys walk nested maps: "a.b" reads data["a"]["b"].
        val levels = key.split(".")
        var data: Any? = this.data
        for (level in levels) {
            data = if (data is Map<*, *>) {
                (data as Map<String, Any?>)[level]
            } else {
                // Once a level is not a map, every remaining level stays null.
                null
            }
        }
        // A stored null is treated as missing, so defValue is returned.
        if (data != null) {
            result = data
        }
        return result
    }

    override fun contains(key: String): Boolean {
        val levels = key.split(".")
        var data: Map<String, Any?> = this.data
        for (i in levels.indices) {
            val level = levels[i]
            if (data.containsKey(level)) {
                if (data[level] is Map<*, *>) {
                    data = data[level] as Map<String, Any?>
                } else {
                    // Reaching a non-map value counts only when no levels remain, so "a.b.c" is
                    // false when data["a"] is a String.
                    return i == levels.size - 1
                }
            } else {
                return false
            }
        }
        // A key that ends on a nested map is reported as present.
        return true
    }
}
