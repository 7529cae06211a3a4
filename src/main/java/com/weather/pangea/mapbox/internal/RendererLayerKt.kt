/*
 * Maps the library's interpolation enums to renderer interpolation modes and adds helpers that
 * apply them. A last helper gives a multi-palette to a layer and then disposes it.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.visual.Interpolation
import com.weather.pangea.visual.PaletteStepList
import com.weather.pangea.visual.StepListInterpolation

internal val paletteInterpolationMap = mapOf(
    StepListInterpolation.NONE to interpolationModeNearest,
    StepListInterpolation.LINEAR to interpolationModeLinear
)

/**
 * getValue throws NoSuchElementException for an enum value missing from this map, so each new
 * Interpolation value needs an entry here.
 */
private val dataInterpolationMap = mapOf(
    Interpolation.NEAREST_NEIGHBOR to interpolationModeNearest,
    Interpolation.LINEAR to interpolationModeLinear
)

internal fun RendererDataFiltering.setDataInterpolation(interpolation: Interpolation) {
    changeDataInterpolation(dataInterpolationMap.getValue(interpolation))
}

@ExperimentalUnsignedTypes
internal fun RendererMultiPaletteTileLayer.setDataInterpolation(
    dataInterpolation: Interpolation,
    paletteInterpolation: Interpolation
) {
    // The palette interpolation is an Interpolation rather than a StepListInterpolation, so it is
    // looked up in the data map too.
    changeDataInterpolation(dataInterpolationMap.getValue(dataInterpolation), dataInterpolationMap.getValue(paletteInterpolation))
}

@ExperimentalUnsignedTypes
internal fun RendererMultiPaletteTileLayer.configurePalettes(palettes: PaletteStepList) {
    val multiPalette = mapboxFactory.createPalettes(palettes)
    try {
        changePalettes(multiPalette)
    } finally {
        // This runs even if changePalettes throws.
        multiPalette.dispose()
    }
}
