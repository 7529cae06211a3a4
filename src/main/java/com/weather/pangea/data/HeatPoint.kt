package com.weather.pangea.data

/**
 * An abstraction of a feature with a value.
 * We are calling it HeatPoint.
 *
 * @property feature The associated point feature.
 * @param value The value associated with the given point feature.
 */
data class HeatPoint(public val feature: PointFeature, public val value: Double)
