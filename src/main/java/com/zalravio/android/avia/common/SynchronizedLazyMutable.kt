/*
 * Holds a value that is computed lazily but can also be overwritten. The first read runs the
 * initializer once under the lock. A write replaces the value and drops the initializer, so if a
 * value is set before any read, the initializer never runs.
 */
package com.zalravio.android.avia.common

import java.io.Serializable
import kotlin.reflect.KProperty

/**
 *
 * A variant of lazy utility that allows property mutation
 *
 */
class SynchronizedLazyMutable<T>(initializer: () -> T, lock: Any? = null) :
    Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile
    private var _value: Any? = UninitializedValue
    private val lock = lock ?: this

    override val value: T
        get() {
            val _v1 = _value
            // This fast path takes no lock; the volatile field makes a value written inside the
            // lock visible here.
            if (_v1 !== UninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                // The value is checked again under the lock because another thread may have set it
                // between the first check and taking the lock.
                val _v2 = _value
                if (_v2 !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    // The initializer is cleared after use so that it, and anything it captures,
                    // can be garbage collected.
                    initializer = null
                    typedValue
                }
            }
        }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        synchronized(lock) {
            _value = value
            initializer = null
        }
    }

    override fun isInitialized(): Boolean = _value !== UninitializedValue
    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
