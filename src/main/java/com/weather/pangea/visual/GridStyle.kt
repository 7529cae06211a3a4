package com.weather.pangea.visual

/**
 * Defines styling of a grid.
 */
sealed class GridStyle
