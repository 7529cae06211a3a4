package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.Font

/**
 * If two faces map to the same Font, toMap keeps the name of the last one seen.
 */
internal fun Map<String, List<FontFaceDto>>.toFontMap(): Map<Font, String> {
    return asSequence().flatMap { (family, faces) ->
        faces.asSequence().map { fontFaceDto ->
            val font = Font(family, fontFaceDto.weight, fontFaceDto.style)
            font to fontFaceDto.name
        }
    }.toMap()
}
