package com.weather.pangea.internal.graphics.particle

import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.data.DirectionUnit
import com.weather.pangea.data.SpeedUnit
import com.weather.pangea.visual.CalculatedDouble

/**
 * Defines the movement for a speed-direction particle layer.
 *
 * This class holds the units and the adjusters used for the speed and direction values.
 */
@InternalPangeaApi
data class SpeedDirectionMovement(
    val speedUnit: SpeedUnit,
    val speedAdjuster: CalculatedDouble,
    val directionUnit: DirectionUnit,
    val directionAdjuster: CalculatedDouble,
)
