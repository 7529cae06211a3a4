/*
 * Describes named font faces grouped by family. toFontMap combines each family key with a face's
 * weight and style into a Font, then maps that Font to the face's name.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.FontStyle
import com.weather.pangea.visual.FontWeight
import kotlinx.serialization.Serializable
import com.weather.pangea.visual.Font

@Serializable
class FontFaceDto(
    internal val name: String,

    @Serializable(with = FontFaceWeightSerializer::class)
    internal val weight: FontWeight,

    internal val style: FontStyle
)

internal fun Map<String, List<FontFaceDto>>.toFontMap(): Map<Font, String> {
    /**
     * When faces produce the same family, weight and style, toMap keeps the name that comes last.
     */
    return asSequence().flatMap { (family, faces) ->
        faces.asSequence().map { fontFaceDto ->
            val font = Font(family, fontFaceDto.weight, fontFaceDto.style)
            font to fontFaceDto.name
        }
    }.toMap()
}
