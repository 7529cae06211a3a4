// Stand-in for the Mapbox Maps SDK style extension (not served): unwrapping of bindgen values into Java types.
package com.mapbox.maps.extension.style.utils

import com.mapbox.bindgen.Value
import com.mapbox.maps.StylePropertyValue

/** Unwraps this value's contents as [clazz]; numbers are converted to the asked number type. */
@Suppress("UNCHECKED_CAST")
fun <T> Value.unwrapToTyped(clazz: Class<T>): T = convert(toObject(), clazz)

fun <T> StylePropertyValue.unwrap(clazz: Class<T>): T = value.unwrapToTyped(clazz)

fun <T> Value.unwrap(clazz: Class<T>): T = unwrapToTyped(clazz)

@Suppress("UNCHECKED_CAST")
private fun <T> convert(value: Any?, clazz: Class<T>): T {
    val number = value as? Number
    return when {
        number != null && (clazz == java.lang.Double::class.java || clazz == Double::class.javaPrimitiveType) -> number.toDouble() as T
        number != null && (clazz == java.lang.Long::class.java || clazz == Long::class.javaPrimitiveType) -> number.toLong() as T
        number != null && (clazz == java.lang.Integer::class.java || clazz == Int::class.javaPrimitiveType) -> number.toInt() as T
        number != null && (clazz == java.lang.Float::class.java || clazz == Float::class.javaPrimitiveType) -> number.toFloat() as T
        else -> clazz.cast(value) as T
    }
}
