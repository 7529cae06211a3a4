package com.zalravio.avia.tracking.data

/**
 * A named source of values that configuration expressions like {source.key} read from
 */
interface DataSource {
    /**
     * Returns the value stored under [key], or [defValue] when there is none
     */
    fun get(key: String, defValue: Any? = null): Any?

    fun contains(key: String): Boolean
}
