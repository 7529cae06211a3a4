/*
 * Array element view whose toPrimitive iterates and converts each element recursively into a list.
 */
package com.weather.pangea.data

interface JsonStreamingArray : JsonStreamingElement, Iterable<JsonStreamingElement> {
    override fun toPrimitive(): List<Any?> = this.map(JsonStreamingElement::toPrimitive)
}
