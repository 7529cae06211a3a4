package com.weather.pangea.data

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.geography.Distance
import com.weather.pangea.geography.GeoPoint

@ExperimentalPangeaApi
class RadarSweep(
    /**
     * Time when the volume scan began.
     */
    val volumeTime: DataTime?,
    /**
     * Time of the sweep
     */
    val time: DataTime?,
    /**
     * Center point of the sweep
     */
    val location: GeoPoint,
    /**
     * Nominal tilt in degrees. For some data types, there will be small
     * deviations among radials, due to rotation and measurement speed.
     */
    val tilt: Double,
    /**
     * Elevation of the radar, which affects the boundaries of the data.
     */
    val elevation: Distance,
    /**
     * Degrees relative to standard (north) to orient the data on a map.
     */
    val nominalAngle: Double,
    /**
     * Offset used during decoding to scale the data when rasterizing.
     */
    val offset: Double,
    /**
     * Scale used during decoding to scale the data when rasterizing.
     */
    val scale: Double,
    val radialData: List<RadarRadial>
) {

    /**
     * Only volumeTime, time, location and tilt decide equality. Elevation, nominalAngle, offset,
     * scale and radialData are ignored, so sweeps differing only in data compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RadarSweep

        if (volumeTime != other.volumeTime) return false
        if (time != other.time) return false
        if (location != other.location) return false
        return tilt == other.tilt
    }

    /**
     * Hashes exactly the four fields equals compares. A null time contributes 0.
     */
    override fun hashCode(): Int {
        var result = volumeTime?.hashCode() ?: 0
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + location.hashCode()
        result = 31 * result + tilt.hashCode()
        return result
    }
}
