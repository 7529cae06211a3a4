/*
 * Wraps a single palette as a one-step list starting at 0.0, with both flags true.
 */
package com.weather.pangea.mapbox.grid

import com.weather.pangea.visual.Palette
import com.weather.pangea.visual.PaletteStep
import com.weather.pangea.visual.PaletteStepList

internal fun Palette.toPaletteStepList() = PaletteStepList(listOf(PaletteStep(0.0, this)), true, true)
