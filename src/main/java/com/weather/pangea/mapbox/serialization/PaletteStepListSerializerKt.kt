/*
 * Builds a PaletteStepList's surrogate by wrapping each palette step and packing its extension
 * flags into PaletteStepListOptions.
 */
@file:JvmName("PaletteStepListSerializerKt")

package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.PaletteStepList

/**
 * The map call keeps the palette steps in list order, so the encoded order matches the original.
 */
internal fun PaletteStepList.toSurrogate() = PaletteStepListSurrogate(
    palettes = palettes.map { value ->
        PaletteStepSurrogate(
            value.value,
            value.palette
        )
    },
    options = PaletteStepListOptions(minimumExtended, maximumExtended)
)
