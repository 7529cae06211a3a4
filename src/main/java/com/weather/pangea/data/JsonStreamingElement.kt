package com.weather.pangea.data

/**
 * Scalar elements are fully read when they are created, so the default skip does nothing.
 */
sealed interface JsonStreamingElement {

    fun toPrimitive(): Any?

    /**
     * Called when this element will not be used but must be consumed.
     * You must consume this element, used or not.
     * @throws JsonException if parsing the element fails.
     */
    @Throws(JsonException::class)
    fun skip() = Unit
}
