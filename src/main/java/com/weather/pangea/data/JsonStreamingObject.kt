/*
 * Object view converting each key-value pair recursively; a repeated key keeps its last value.
 */
package com.weather.pangea.data

interface JsonStreamingObject : JsonStreamingElement, Iterable<Pair<String, JsonStreamingElement>> {
    override fun toPrimitive(): Map<String, Any?> = associate { (key, value) -> key to value.toPrimitive() }
}
