/*
 * Holds one sweep's angle, number and product-name list, serializable via kotlinx.serialization.
 */
package com.weather.pangea.source.radar

import kotlinx.serialization.Serializable

@Serializable
internal class SunRadarSweep(
    internal val angle: Double,
    internal val number: Int,
    internal val availableProducts: List<String>
)
