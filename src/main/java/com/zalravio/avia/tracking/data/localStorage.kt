package com.zalravio.avia.tracking.data

import java.util.concurrent.ConcurrentHashMap

/**
 * Data source for the "localStorage" values that expressions may read. The values live for the
 * process and are shared by every instance.
 */
@Suppress("ClassName")
class localStorage : DataSource {

    override fun get(key: String, defValue: Any?): Any? = storage[key] ?: defValue

    override fun contains(key: String): Boolean = storage.containsKey(key)

    companion object {
        private val storage = ConcurrentHashMap<String, Any>()
    }
}
