/*
 * Holds one radial's azimuth and elevation angles, range, distance to the first gate and raw data
 * bytes; equality is by reference.
 */
package com.weather.pangea.data

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.geography.Distance

@ExperimentalPangeaApi
class RadarRadial(
    val azimuthAngle: Double,
    val elevationAngle: Double,
    val range: Distance,
    val rangeToFirstGate: Distance,
    val data: ByteArray
)
