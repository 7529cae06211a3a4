package com.weather.pangea.core

/**
 * A wrapper for a possibly null value. A [Maybe]
 * can contain two possible states - an empty value or a non-empty value. An empty
 * value is represented by a Maybe with property value set to null. A non-empty
 * value is represented by a [Maybe] with its property value set to a non-null
 * value of type [TypeT].
 */
data class Maybe<TypeT: Any> internal constructor(val value: TypeT?)
