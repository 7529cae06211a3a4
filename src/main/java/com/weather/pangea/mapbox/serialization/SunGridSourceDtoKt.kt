@file:JvmName("SunGridSourceDtoKt")

package com.weather.pangea.mapbox.serialization

import com.weather.pangea.data.DirectionUnit
import com.weather.pangea.data.SpeedUnit
import com.weather.pangea.source.grid.SunGridSource
import com.weather.pangea.source.grid.SunGridSourceOptions
import com.weather.pangea.time.TimeSpan

internal const val TAG = "SunGridSourceImport"

@Suppress("ComplexMethod")
internal fun convertToUnits(units: String?): Any? = units?.let {
    when (it) {
        "MILES_PER_HOUR" -> SpeedUnit.MILES_PER_HOUR
        "KILOMETERS_PER_HOUR" -> SpeedUnit.KILOMETERS_PER_HOUR
        "KNOTS" -> SpeedUnit.KNOTS
        "FEET_PER_SECOND" -> SpeedUnit.FEET_PER_SECOND
        "CENTIMETERS_PER_SECOND" -> SpeedUnit.CENTIMETERS_PER_SECOND
        "METERS_PER_SECOND" -> SpeedUnit.METERS_PER_SECOND
        "DEGREES" -> DirectionUnit.DEGREES
        "RADIANS" -> DirectionUnit.RADIANS
        else -> it
    }
}

@Suppress("ComplexMethod")
internal fun convertToUnitsString(units: Any?): String? = units?.let {
    when (it) {
        DirectionUnit.DEGREES -> "DEGREES"
        DirectionUnit.RADIANS -> "RADIANS"
        SpeedUnit.MILES_PER_HOUR -> "MILES_PER_HOUR"
        SpeedUnit.KILOMETERS_PER_HOUR -> "KILOMETERS_PER_HOUR"
        SpeedUnit.KNOTS -> "KNOTS"
        SpeedUnit.FEET_PER_SECOND -> "FEET_PER_SECOND"
        SpeedUnit.CENTIMETERS_PER_SECOND -> "CENTIMETERS_PER_SECOND"
        SpeedUnit.METERS_PER_SECOND -> "METERS_PER_SECOND"
        else -> it.toString()
    }
}

/**
 * Converts [this] into a [SunGridSourceDto].
 */
public fun SunGridSource.toDto(excludeDefaults: Boolean): SunGridSourceDto =
    SunGridSourceDto(
        productKey = productKey,
        options = toOptions().toDto(excludeDefaults)
    )

/**
 * The id is dropped when excludeDefaults is set. A null pollingRate is written as 60000 ms, which
 * is one minute.
 */
private fun SunGridSourceOptions.toDto(excludeDefaults: Boolean) = SunGridSourceOptionsDto(
    id = NullForUndefined(if (excludeDefaults) null else this.id),
    filter = NullForUndefined(filter.toDto("SunRasterSourceExport")),
    pollingRate = pollingRate ?: TimeSpan(milliseconds = 60000L),
    slideSequence = slideSequence,
    tileLimit = tileLimit,
    tileSize = tileSize,
    validity = NullForUndefined(validity.toDto(excludeDefaults)),
    stencil = stencil,
    endpoint = endpoint,
    units = convertToUnitsString(this.units)
)
