/*
 * Holds the flattened, dotted-key values of one tracking config together with its enabled flag,
 * category and declared data types. Typed getters convert a stored value through Caster.cast and
 * return null when the key is missing or the cast result has a different type. Their overloads
 * return the given default in that case instead. getMap and containsKeyPrefix treat dotted key
 * prefixes as nested groups.
 */
package com.zalravio.android.avia.tracking.config

import com.zalravio.android.avia.tracking.TrackerCategory
import com.zalravio.avia.tracking.data.Caster
import com.zalravio.avia.tracking.data.DataType

/**
 * The defaults describe an empty, disabled snapshot in the VIDEO category, which is what
 * JsonConfig returns for disabled configs.
 */
class Snapshot(
    private val data: HashMap<String, Any?> = HashMap(),
    val enabled: Boolean = false,
    val category: TrackerCategory = TrackerCategory.VIDEO,
    val dataTypes: Map<String, String> = HashMap()
) : Caster {
    fun contains(key: String) = data.containsKey(key)
    operator fun get(key: String): Any? = data[key]

    fun getBoolean(key: String): Boolean? = cast(get(key), DataType.BOOLEAN) as? Boolean
    fun getBoolean(key: String, defValue: Boolean) = getBoolean(key) ?: defValue

    fun getInt(key: String): Int? = cast(get(key), DataType.INT) as? Int
    fun getInt(key: String, defValue: Int) = getInt(key) ?: defValue

    fun getLong(key: String): Long? = cast(get(key), DataType.LONG) as? Long
    fun getLong(key: String, defValue: Long) = getLong(key) ?: defValue

    fun getFloat(key: String): Float? = cast(get(key), DataType.FLOAT) as? Float
    fun getFloat(key: String, defValue: Float) = getFloat(key) ?: defValue

    fun getDouble(key: String): Double? = cast(get(key), DataType.DOUBLE) as? Double
    fun getDouble(key: String, defValue: Double) = getDouble(key) ?: defValue

    fun getString(key: String): String? = cast(get(key), DataType.STRING) as? String
    fun getString(key: String, defValue: String) = getString(key) ?: defValue

    fun getMap(
        prefix: String,
        skipBlank: Boolean = true,
        truncatePrefix: Boolean = true
    ): HashMap<String, Any?> {
        // Only keys that start with the prefix followed by a dot match, so "location" matches
        // "location.id" but not "locationId". With skipBlank, null and whitespace-only values are
        // dropped. With truncatePrefix, "location.content.id" becomes "content.id".
        return data.toList()
            .filter { (key, _) -> key.startsWith("$prefix.") }
            .run {
                if (!skipBlank) this else {
                    filter { (_, value) -> value != null && !value.toString().isBlank() }
                }
            }
            .run {
                if (!truncatePrefix) this else {
                    map { (key, value) -> Pair(key.removePrefix("$prefix."), value) }
                }
            }
            .toMap(HashMap())
    }

    /**
     * Returns the raw stored value without casting; list parameters stay lists because flattening
     * only descends into maps.
     */
    fun getList(key: String): List<*>? = get(key) as? List<*>

    fun containsKeyPrefix(key: String): Boolean = data.keys.any { it.startsWith("$key.") }
}
