package com.weather.pangea.visual

/**
 * Draws packed grid data as a raster, colored with the [grid] style.
 */
data class PackedRasterStyle(val grid: GridRasterStyle) : PackedStyle
