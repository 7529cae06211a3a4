/*
 * Immutable sky settings in which every field falls back to a default from MapboxSkyKt; as a data
 * class it gets value equality and copy for changing a single field.
 */
package com.weather.pangea.mapbox.sky

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.visual.CalculatedColor
import com.weather.pangea.visual.CalculatedDouble

data class MapboxSky(
    val horizonBlend: CalculatedDouble = DEFAULT_HORIZON_BLEND,

    val skyColor: CalculatedColor = DEFAULT_SKY_COLOR,

    val horizonColor: CalculatedColor = DEFAULT_HORIZON_COLOR,

    val horizonRange: DoubleRange = DEFAULT_HORIZON_RANGE,

    val spaceColor: CalculatedColor = DEFAULT_SPACE_COLOR,

    val starIntensity: CalculatedDouble = DEFAULT_STAR_INTENSITY
) {
    /**
     * Maps each null option to its matching default, so an untouched MapboxSkyOptions yields the
     * same sky as the no-argument constructor.
     */
    constructor(options: MapboxSkyOptions): this(
        options.horizonBlend ?: DEFAULT_HORIZON_BLEND,
        options.skyColor ?: DEFAULT_SKY_COLOR,
        options.horizonColor ?: DEFAULT_HORIZON_COLOR,
        options.horizonRange ?: DEFAULT_HORIZON_RANGE,
        options.spaceColor ?: DEFAULT_SPACE_COLOR,
        options.starIntensity ?: DEFAULT_STAR_INTENSITY
    )
}
