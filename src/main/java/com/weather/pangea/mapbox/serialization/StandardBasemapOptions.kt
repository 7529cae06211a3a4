/*
 * Holds the standard basemap settings read by kotlinx.serialization. Any missing key takes the
 * default declared here, and the light preset is decoded through LightPresetSerializer. toBasemap
 * copies every field into a MapboxBasemapStandard.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.mapbox.LightPreset
import com.weather.pangea.mapbox.MapboxBasemapStandard
import kotlinx.serialization.Serializable

@Serializable
internal class StandardBasemapOptions(
    private val theme: String = "default",
    @Serializable(with = LightPresetSerializer::class)
    private val lightPreset: LightPreset = LightPreset.CUSTOM,
    private val showPlaceLabels: Boolean = true,
    private val showPointOfInterestLabels: Boolean = false,
    private val showRoadLabels: Boolean = false,
    private val showTransitLabels: Boolean = false,
    private val source: String = "mapbox://styles/mapbox/standard",
    private val show3dObjects: Boolean = true
) {
    /**
     * The arguments are positional, so their order must follow MapboxBasemapStandard's parameters.
     * Here theme comes seventh, not first as it is declared.
     */
    internal fun toBasemap(): MapboxBasemapStandard =
        MapboxBasemapStandard(
            lightPreset,
            showPlaceLabels,
            showPointOfInterestLabels,
            showRoadLabels,
            showTransitLabels,
            source,
            theme,
            show3dObjects
        )
}
