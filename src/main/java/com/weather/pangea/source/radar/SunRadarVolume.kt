/*
 * Groups a volume's date-time and status strings with its nested sweep records.
 */
package com.weather.pangea.source.radar

import kotlinx.serialization.Serializable

@Serializable
internal class SunRadarVolume(
    internal val volumeDateTime: String,
    internal val status: String,
    internal val sweeps: List<SunRadarSweep>
)
