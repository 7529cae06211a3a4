/*
 * Decodes a literal color through ColorLiteralSerializer and turns it into a fixed ColorLiteral
 * calculated color.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.CalculatedColor
import com.weather.pangea.visual.ColorLiteral
import kotlinx.serialization.Serializable

@Serializable(ColorLiteralSerializer::class)
internal class ColorLiteralSurrogate(private val color: Int) : CalculatedColorSurrogate() {
    override fun toCalculatedColor(): CalculatedColor = ColorLiteral(color)
}
