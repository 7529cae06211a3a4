/*
 * Defines a deserializable fill style that converts to a FillStyle through toStyle. When a field
 * is missing, it defaults to magenta, opacity 0.5 and no pattern.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.FillStyle
import com.weather.pangea.visual.MAGENTA
import kotlinx.serialization.Serializable

@Serializable
public class FillStyleDto(
    @Serializable(with = ColorSerializer::class)
    private val color: Int = MAGENTA,

    @Serializable(with = OpacitySerializer::class)
    private val opacity: Double = .5,

    private val pattern: String? = null
) {
    internal fun toStyle() = FillStyle(color, opacity, pattern)
}
