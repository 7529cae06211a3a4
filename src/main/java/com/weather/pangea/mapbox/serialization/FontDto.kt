/*
 * Decodes a font description with custom serializers for style and weight, then builds a Font from
 * the decoded values through toFont.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.Font
import com.weather.pangea.visual.FontStyle
import com.weather.pangea.visual.FontWeight
import kotlinx.serialization.Serializable

@Serializable
internal class FontDto(
    private val family: NullForUndefined<String> = NullForUndefined(null),

    @Serializable(with = FontStyleSerializer::class)
    private val style: FontStyle = FontStyle.NORMAL,

    @Serializable(with = FontWeightSerializer::class)
    private val weight: FontWeight = FontWeight.NORMAL,
) {
    /**
     * A missing family keeps its default wrapper of null, so family.value is null. Missing style
     * and weight default to NORMAL.
     */
    internal fun toFont() = Font(family.value, weight, style)
}
