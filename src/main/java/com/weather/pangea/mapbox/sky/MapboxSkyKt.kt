/*
 * Holds the default sky values used by both MapboxSky constructors; the JvmName annotation fixes
 * the class name through which Java callers reach these top-level values.
 */
@file:JvmName("MapboxSkyKt")

package com.weather.pangea.mapbox.sky

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.visual.ColorLiteral
import com.weather.pangea.visual.ColorStep
import com.weather.pangea.visual.DoubleStep
import com.weather.pangea.visual.DoubleStepList
import com.weather.pangea.visual.Palette
import com.weather.pangea.visual.WHITE
import com.weather.pangea.visual.colorOfInt

val DEFAULT_HORIZON_BLEND = DoubleStepList(
    listOf(
        DoubleStep(3.0, 0.01),
        DoubleStep(6.0, 0.005)
    )
)
val DEFAULT_SKY_COLOR = ColorLiteral(colorOfInt(0xFF245CDF.toInt()))
val DEFAULT_HORIZON_COLOR = ColorLiteral(WHITE)
val DEFAULT_HORIZON_RANGE = DoubleRange(0.025, 0.5)
/**
 * Unlike the sky and horizon colors, the space color is a stepped Palette rather than a single
 * literal, changing between the keys 3.0 and 6.0.
 */
val DEFAULT_SPACE_COLOR = Palette(
    listOf(
        ColorStep(3.0, colorOfInt(0xFF010B19.toInt())),
        ColorStep(6.0, colorOfInt(0xFF367AB9.toInt()))
    )
)
/**
 * Two steps: 0.35 keyed at 4.0, then 0.0 keyed at 5.0.
 */
val DEFAULT_STAR_INTENSITY = DoubleStepList(
    listOf(
        DoubleStep(4.0, 0.35),
        DoubleStep(5.0, 0.0)
    )
)
