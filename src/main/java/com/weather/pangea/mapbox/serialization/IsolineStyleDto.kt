/*
 * Holds an isoline's serializable color and width, defaulting to cyan and 1.0 when absent, and
 * builds an IsolineStyle from them.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CYAN
import com.weather.pangea.visual.IsolineStyle
import kotlinx.serialization.Serializable

@Serializable
public class IsolineStyleDto(
    @Serializable(ColorSerializer::class)
    private val color: Int = CYAN,
    private val width: Double = 1.0
) {
    internal fun toStyle() = IsolineStyle(color, width)
}
