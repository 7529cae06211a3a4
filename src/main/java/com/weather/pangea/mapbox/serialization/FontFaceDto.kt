package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.FontStyle
import com.weather.pangea.visual.FontWeight
import kotlinx.serialization.Serializable

/**
 * No defaults, so decoding fails if name, weight or style is absent.
 */
@Serializable
class FontFaceDto(
    internal val name: String,

    @Serializable(with = FontFaceWeightSerializer::class)
    internal val weight: FontWeight,

    internal val style: FontStyle
)
