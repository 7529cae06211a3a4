package com.weather.pangea.source.grid

import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.DirectionUnit
import com.weather.pangea.data.RadarUnit
import com.weather.pangea.data.SpeedUnit
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.data.Validity
import com.weather.pangea.geography.GeoBounds
import kotlinx.datetime.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.modules.SerializersModule

private val unitMap = mapOf(
    "degree_true" to DirectionUnit.DEGREES,
    "m/s" to SpeedUnit.METERS_PER_SECOND,
    "dBZ" to RadarUnit.DBZ
)

private val sunGridModule = SerializersModule {
    // GeoBounds properties marked contextual are decoded with SunGridCoverageSerializer.
    contextual(GeoBounds::class, SunGridCoverageSerializer)
}

private val sunGridInfoDecoder = Json {
    serializersModule = sunGridModule
    // Extra fields in the response are skipped instead of failing decoding.
    ignoreUnknownKeys = true
}

/** Finds the type of units for the specified [SunGridProduct.units]. */
internal fun SunGridProduct.translateUnits(): Any? {
    // Unknown unit strings pass through unchanged, and null stays null.
    return unitMap[units] ?: units
}

/** Finds the type of units for the specified [SunPackedProductDto.units]. */
internal fun SunPackedProductDto.translateUnits(): Any? {
    return unitMap[units] ?: units
}

/** Finds the type of units for the specified [SunPackedProductAttributes.units]. */
internal fun SunPackedProductAttributes.translateUnits(): Any? {
    return unitMap[units] ?: units
}

/** Calculates the time sequences given a list of [SunGridTime] and a [Validity]. */
internal fun List<SunGridTime>.calculateTimeSequences(validity: Validity):
    List<TimeSequence> {
    val forecastOnly = mutableListOf<DataTimeInstant>()
    val sequenceList = mutableListOf<TimeSequence>()
    forEach { sunGridTime ->

        // Handle Forecast only instances for those dims that don't have runs
        val runTime = sunGridTime.rt

        if (runTime == null) {
            // A run-less entry contributes only its first valid time; the rest are ignored.
            val time = Instant.fromEpochMilliseconds(sunGridTime.t.first())
            forecastOnly.add(DataTimeInstant(time, validity))
            return@forEach
        }

        // Calculate runtime and the DataTimeInstant valid/forecast times
        val run = Instant.fromEpochMilliseconds(runTime.first())
        val validTimes = sunGridTime.t.map {
            val instant = Instant.fromEpochMilliseconds(it)
            DataTimeInstant(instant, validity, run)
        }.sortedDescending()

        sequenceList.add(TimeSequence(run, validTimes))
    }

    // Forecast-only instants are dropped whenever any entry has a run time.
    if (sequenceList.isEmpty()) {
        // These dims only contain forecast times.
        val forecastOnlySequence = TimeSequence(null, forecastOnly.sortedDescending())
        return listOf(forecastOnlySequence)
    } else if (sequenceList.size > 1) {
        sequenceList.sortByDescending { it.runtime }
    }

    return sequenceList
}

/**
 * Calculates the time sequences given a list of [SunGridTime] instances and a [Validity] object.
 *
 * Each [SunGridTime] yields one [TimeSequence] paired with its valid times, where a value of -1
 * becomes null. The output list is sorted by the runtime of each sequence, newest first. If no
 * sequence has a runtime, only the first one is returned.
 */
internal fun List<SunGridTime>.calculatePackedTimeSequence(validity: Validity):
    List<Pair<TimeSequence, List<Instant?>>> {
    // Sorts newest run first; an entry without rt throws in calculatedPackedTimeSequence.
    val sequences = this.sortedByDescending { it.rt?.firstOrNull() }.map {
        calculatedPackedTimeSequence(it, validity)
    }.ifEmpty {
        listOf(TimeSequence(null, emptyList()) to emptyList())
    }

    // Keeps every sequence only if one has valid times after its run; otherwise only the newest
    // run is returned.
    return sequences.firstOrNull { it.first.runtime != null }
        ?.let { sequences } ?: sequences.take(1)
}

private fun calculatedPackedTimeSequence(
    sunGridTime: SunGridTime,
    validity: Validity
): Pair<TimeSequence, List<Instant?>> {
    val run = sunGridTime.rt?.firstOrNull()?.let {
        Instant.fromEpochMilliseconds(it)
    } ?: throw IllegalArgumentException("Time packed sequence does not contain an rt.")

    val validTimes = sunGridTime.t.map {
        if (it == -1L) {
            null // -1 maps to null
        } else {
            Instant.fromEpochMilliseconds(it)
        }
    }

    // The run counts as forecast start only if some valid time follows it; run 1000 with times
    // [900, 1000] gives null.
    val containsForecastTimes = validTimes.any { it != null && it > run }
    val forecastStartTime = if (containsForecastTimes) run else null
    val timeSequence = TimeSequence(
        forecastStartTime,
        listOf(DataTimeInstant(run, validity, forecastStartTime))
    )

    return timeSequence to validTimes
}

/** Returns the units stored in the map. */
internal fun Map<String, JsonElement>.getUnits(): Any? {
    return when (val elem = this["units"]) {
        is JsonNull -> null
        null -> null
        is JsonPrimitive -> unitMap[elem.content] ?: elem.content
        else -> elem.toString()
    }
}

/**
 * Returns the range of zoom levels that can be used to load the Sun grid source. The range
 * starts at the lowest tile level and ends at the maximum native zoom level plus [maxOffset],
 * capped at [maximum].
 */
internal fun SunGridTilesets.zoomRange(
    maxOffset: Int,
    maximum: Int,
    maximumOverride: Int?
): IntRange {
    // Native max 12, offset 2 and maximum 13 give an end of 13.
    val end = (maximumNativeZoomLevel(maximumOverride) + maxOffset)
        .coerceAtMost(maximum)
    // With no tiles the start is 0; a start above the end gives an empty range.
    val start = webMercator.tiles.minOfOrNull { it.lod } ?: 0

    return start..end
}

/**
 * Returns the highest tile level, or [override] clamped to the tile levels when one is given.
 */
internal fun SunGridTilesets.maximumNativeZoomLevel(override: Int?): Int {
    val min = webMercator.tiles.minOfOrNull { it.lod } ?: 0
    val max = webMercator.tiles.maxOfOrNull { it.lod } ?: 0

    // With tiles 3..10, an override of 12 becomes 10.
    return override?.coerceIn(min, max) ?: max
}

internal fun getSunGridInfoDecoder() = sunGridInfoDecoder
