/*
 * Builds a Palette's serializable surrogate: each color step becomes a ColorStepSurrogate, and
 * interpolation, extension flags and precision go into PaletteOptions.
 */
@file:JvmName("PaletteSerializerKt")

package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.Palette

internal fun Palette.toSurrogate() = PaletteSurrogate(
    colors.map { value ->
        ColorStepSurrogate(
            value.value,
            value.color
        )
    },
    PaletteOptions(
        interpolation,
        minimumExtended,
        maximumExtended,
        precision
    )
)
