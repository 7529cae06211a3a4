/*
 * Reads a declutterer whose serial name is GeoDeclutterer and builds a GeoDeclutterer from it,
 * keeping the steps in their JSON order and mapping the interpolation text to a flag.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.Declutterer
import com.weather.pangea.geography.GeoDeclutterer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("GeoDeclutterer")
internal class GeoDecluttererDto(
    private val steps: List<GeoDeclutterStepDto>,
    private val interpolation: String = "NONE"
) : DecluttererDto() {

    override fun toDeclutterer(): Declutterer {
        val geoDeclutterSteps = steps.map { it.toGeoDeclutterStep() }
        // LINEAR gives true and NONE gives false, and NONE is also the default when the key is
        // absent; any other text, including lowercase, throws.
        val geoInterpolation = when (interpolation) {
            "LINEAR" -> true
            "NONE" -> false
            else -> throw IllegalArgumentException("$interpolation is not a valid interpolation")
        }
        return GeoDeclutterer(geoDeclutterSteps, geoInterpolation)
    }
}
