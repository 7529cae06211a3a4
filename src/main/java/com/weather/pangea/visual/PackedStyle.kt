package com.weather.pangea.visual

/**
 * Defines styling of packed grid data.
 */
sealed interface PackedStyle
