/*
 * Describes a SunGridSource in serialized form and converts it in both directions. On import,
 * toSource combines the stored product key and options with an API key and HTTP client, and hands
 * them to the options DTO to build the source. On export, toDto reads a live source's options back
 * into DTOs and never writes an API key. Two helpers map unit names to SpeedUnit or DirectionUnit
 * values and back, passing unrecognized values through.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.internal.Logger
import com.weather.pangea.mapbox.ImportContext
import com.weather.pangea.source.grid.SunGridSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import com.weather.pangea.data.DirectionUnit
import com.weather.pangea.data.SpeedUnit
import com.weather.pangea.source.grid.SunGridSourceOptions
import com.weather.pangea.time.TimeSpan

/**
 * Tag for the warnings logged when a source cannot be created.
 */
private const val TAG = "SunGridSourceImport"

@Serializable
@SerialName("SunGridSource")
public class SunGridSourceDto(
    private val productKey: String,
    private val apiKey: NullForUndefined<String> = NullForUndefined(null),
    private val options: SunGridSourceOptionsDto = SunGridSourceOptionsDto()
) : SourceDto() {

    /**
     * Returns null with a warning when either dependency is missing; the HTTP client is checked
     * first, so with both missing only the client warning is logged.
     */
    internal override fun toSource(key: String?, context: ImportContext): SunGridSource? {
        // An API key set on the source wins over the one from the import context
        val resolvedApiKey = apiKey.value ?: context.sunApiKey
        val httpClient = context.httpClient
        return when {
            httpClient == null -> {
                Logger.warn(TAG) {
                    "Unable to create SunGridSource due to not having access to an HTTP client"
                }
                null
            }
            resolvedApiKey == null -> {
                Logger.warn(TAG) {
                    "Unable to create SunGridSource due to not having a SUN API Key"
                }
                null
            }
            else -> options.createSource(key, productKey, resolvedApiKey, httpClient, context)
        }
    }
}

/**
 * Returns Any? because a recognized name becomes an enum value, e.g. "KNOTS" gives
 * SpeedUnit.KNOTS, while any other string comes back unchanged; null stays null.
 */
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

/**
 * Inverse of convertToUnits; other values fall back to toString, so a string passed through
 * unchanged on import is written back as that same string.
 */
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
