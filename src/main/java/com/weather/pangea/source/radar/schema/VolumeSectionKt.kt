/*
 * Turns a decoded VolumeSection into a RadarSweep by reading one product of one sweep. Site and
 * scan fields come from the volume, angles from the sweep, and scaling and radials from the
 * product. Floats are widened to doubles along the way.
 */
package com.weather.pangea.source.radar.schema

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.RadarRadial
import com.weather.pangea.data.RadarSweep
import com.weather.pangea.data.Validity
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.geography.toKilometers
import com.weather.pangea.geography.toMeters
import kotlinx.datetime.Instant

/**
 * sweepData and that sweep's productData must both be non-empty, since first() throws
 * NoSuchElementException on an empty list. The caller's sweepAngle becomes tilt, and volumeTime
 * may be null.
 */
internal fun VolumeSection.toRadarSweep(volumeTime: DataTime?, sweepAngle: Double): RadarSweep {
    // Only the first sweep is used
    val sweepSection = sweepData.first()

    // Only the first product of that sweep is used
    val productSection = sweepSection.productData.first()

    // startTime is read as epoch milliseconds. Validity is copied from volumeTime, or is
    // INFINITE_FORWARD when volumeTime is null. Each radial's range and first-gate distance go
    // through toKilometers, and its data values are passed through unchanged.
    return RadarSweep(
        volumeTime = volumeTime,
        time = DataTimeInstant(
            instant = Instant.fromEpochMilliseconds(startTime),
            validity = volumeTime?.validity ?: Validity.INFINITE_FORWARD,
        ),
        location = GeoPoint(
            longitude = longitude.toDouble(),
            latitude = latitude.toDouble(),
        ),
        elevation = elevation.toMeters(),
        tilt = sweepAngle,
        nominalAngle = sweepSection.nominalElevationAngle.toDouble(),
        offset = productSection.offset.toDouble(),
        scale = productSection.scale.toDouble(),
        radialData = productSection.radialData.map { radialSection ->
            RadarRadial(
                azimuthAngle = radialSection.azimuthAngle.toDouble(),
                elevationAngle = radialSection.elevationAngle.toDouble(),
                range = radialSection.range.toKilometers(),
                rangeToFirstGate = radialSection.rangeToFirstGate.toKilometers(),
                data = radialSection.dataValues,
            )
        }
    )
}
