package com.weather.pangea.layer.grid

/**
 * The result of inspecting a single point on a grid using two values.
 *
 * * [dataValue] The data value at the inspected point.
 * * [paletteValue] The palette value at the inspected point.
 */
public data class PaletteInspectionResult(
    val dataValue: Double,
    val paletteValue: Double,
)
