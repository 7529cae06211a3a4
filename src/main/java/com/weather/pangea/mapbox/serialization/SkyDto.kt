/*
 * Holds a serializable copy of the six settings of a MapboxSky. Each property uses a custom
 * serializer for its type: a zoom-based double, a color, or a number range. Every property has a
 * default, so a key missing from the input falls back to a DEFAULT_ constant. horizonBlend instead
 * falls back to steps giving 0.2 at zoom 4 and 0.1 at zoom 7.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.mapbox.sky.DEFAULT_HORIZON_COLOR
import com.weather.pangea.mapbox.sky.DEFAULT_HORIZON_RANGE
import com.weather.pangea.mapbox.sky.DEFAULT_SKY_COLOR
import com.weather.pangea.mapbox.sky.DEFAULT_SPACE_COLOR
import com.weather.pangea.mapbox.sky.DEFAULT_STAR_INTENSITY
import com.weather.pangea.mapbox.sky.MapboxSky
import com.weather.pangea.visual.CalculatedColor
import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.DoubleStep
import com.weather.pangea.visual.DoubleStepList
import kotlinx.serialization.Serializable

/**
 * Support sky serialization/deserialization
 */
@Serializable
class SkyDto(
    @Serializable(with = ZoomBasedCalculatedDoubleSerializer::class)
    val horizonBlend: CalculatedDouble = DoubleStepList(
        listOf(
            DoubleStep(4.0, 0.2),
            DoubleStep(7.0, 0.1)
        )
    ),

    @Serializable(with = CalculatedColorSerializer::class)
    val horizonColor: CalculatedColor = DEFAULT_HORIZON_COLOR,

    @Serializable(with = NumberRangeSerializer::class)
    val horizonRange: DoubleRange = DEFAULT_HORIZON_RANGE,

    @Serializable(with = CalculatedColorSerializer::class)
    val skyColor: CalculatedColor = DEFAULT_SKY_COLOR,

    @Serializable(with = CalculatedColorSerializer::class)
    val spaceColor: CalculatedColor = DEFAULT_SPACE_COLOR,

    @Serializable(with = ZoomBasedCalculatedDoubleSerializer::class)
    val starIntensity: CalculatedDouble = DEFAULT_STAR_INTENSITY
) {
    /**
     * The arguments are positional, and their order differs from this class's declaration order,
     * since skyColor comes before horizonColor. They follow MapboxSky's constructor order, so
     * changing either side means checking this list again.
     */
    internal fun toSky() = MapboxSky(
        horizonBlend,
        skyColor,
        horizonColor,
        horizonRange,
        spaceColor,
        starIntensity
    )
}
