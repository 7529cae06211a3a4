/*
 * Holds one decluttering step as read from JSON, a zoom level and a distance decoded by
 * DistanceSerializer, and turns it into a GeoDeclutterStep.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.Distance
import com.weather.pangea.geography.GeoDeclutterStep
import kotlinx.serialization.Serializable

@Serializable
internal class GeoDeclutterStepDto(
    private val zoomLevel: Double,
    @Serializable(with = DistanceSerializer::class)
    private val distance: Distance
) {

    internal fun toGeoDeclutterStep(): GeoDeclutterStep = GeoDeclutterStep(zoomLevel, distance)
}
