package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.DoubleLiteral
import kotlinx.serialization.Serializable

/**
 * A wrapper for the serialized representation of a [DoubleLiteral].
 */
@Serializable(with = DoubleLiteralSurrogateSerializer::class)
internal class DoubleLiteralSurrogate(
    private val value: Double
) : CalculatedDoubleSurrogate() {

    /**
     * Unwraps the stored number into a plain DoubleLiteral.
     */
    override fun toCalculatedDouble() = DoubleLiteral(value)
}
