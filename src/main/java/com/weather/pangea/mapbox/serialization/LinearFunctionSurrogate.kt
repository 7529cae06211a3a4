/*
 * Decodes a slope and offset and turns them into a LinearFunction as a calculated double.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.LinearFunction
import kotlinx.serialization.Serializable

@Serializable
internal class LinearFunctionSurrogate(
    private val slope: Double,
    private val offset: Double
) : CalculatedDoubleSurrogate() {
    override fun toCalculatedDouble() = LinearFunction(slope, offset)
}
