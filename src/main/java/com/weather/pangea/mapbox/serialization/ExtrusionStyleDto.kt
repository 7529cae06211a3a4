package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.Distance
import com.weather.pangea.visual.ExtrusionStyle
import kotlinx.serialization.Serializable

/**
 * For internal use only.
 * The intention of this class is to function as a
 * [kotlinx.serialization.Serializable] data holder for [ExtrusionStyle]
 */
@Serializable
public class ExtrusionStyleDto(
    @Serializable(with = DistanceSerializer::class)
    private val base: Distance = MINIMUM_DISTANCE,
    @Serializable(with = DistanceSerializer::class)
    private val height: Distance = MINIMUM_DISTANCE,
) {
    /**
     * Returns a model representation of this [ExtrusionStyleDto]
     */
    internal fun toStyle() = ExtrusionStyle(height, base)
}
