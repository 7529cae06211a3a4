package com.weather.pangea.data

/**
 * A parsed JSON null; toPrimitive returns null.
 */
object JsonNull : JsonStreamingElement {
    override fun toPrimitive(): Any? = null
}
