/*
 * Radar style pairing a palette with a calculated elevation scale.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.ExperimentalPangeaApi

@ExperimentalPangeaApi
data class RadarRasterStyle(
    val palette: Palette,
    val elevationScale: CalculatedDouble
) : RadarStyle()
