/*
 * Carries a PaletteStepList's minimum and maximum extension flags for serialization, and both
 * default to true.
 */
package com.weather.pangea.mapbox.serialization

import kotlinx.serialization.Serializable

@Serializable
public data class PaletteStepListOptions(
    internal val minimumExtended: Boolean = true,
    internal val maximumExtended: Boolean = true
)
