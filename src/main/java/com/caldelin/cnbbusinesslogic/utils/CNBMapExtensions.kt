package com.caldelin.cnbbusinesslogic.utils

/**
 * Reads an untyped feed object as a JSON dictionary. Null when it is not a map or has a key that
 * is not a String.
 */
@Suppress("UNCHECKED_CAST")
fun Any.toMapWithObject(): Map<String, Any>? {
    val map = this as? Map<*, *> ?: return null
    if (map.keys.any { it !is String }) return null
    return map as Map<String, Any>
}

/**
 * Reads an untyped feed object as a JSON array of dictionaries. Null when it is not a list or one
 * of its entries is not a dictionary.
 */
@Suppress("UNCHECKED_CAST")
fun Any.toListMapWithObject(): List<Map<String, Any?>>? {
    val list = this as? List<*> ?: return null
    if (list.any { it == null || it.toMapWithObject() == null }) return null
    return list as List<Map<String, Any?>>
}
