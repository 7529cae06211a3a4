package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.Serializable

/**
 * Wraps a value that may be left undefined. A null input is rejected when deserializing, and an undefined
 * value is not written when serializing.
 */
@Serializable(NullNotAllowedSerializer::class)
@Suppress("StringLiteralDuplication")
public class NullForUndefined<TypeT>(
    internal val value: TypeT?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class matching keeps equality symmetric between wrappers.
        if (javaClass != other?.javaClass) return false

        other as NullForUndefined<*>

        if (value != other.value) return false

        return true
    }

    /**
     * Hashes only the wrapped value, matching equals. An undefined wrapper hashes to 0.
     */
    override fun hashCode(): Int = value.hashCode()
}
