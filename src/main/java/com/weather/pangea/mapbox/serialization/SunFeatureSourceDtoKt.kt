/*
 * Converts a live SunFeatureSource back into its DTO for export, writing unset options as fixed
 * fallback values rather than leaving them out.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.source.feature.SunFeatureSource
import com.weather.pangea.source.feature.SunFeatureSourceOptions
import com.weather.pangea.time.TimeSpan

/**
 * No apiKey is passed, so an exported source keeps it undefined, and on import toSource then uses
 * the context key.
 */
internal fun SunFeatureSource.toDto(excludeDefaults: Boolean): SunFeatureSourceDto =
    SunFeatureSourceDto(
        productKey = productKey,
        options = toOptions().toDto(excludeDefaults)
    )

/**
 * With excludeDefaults the id is left undefined. A null declutterEnabled counts as enabled, so
 * only an explicit false exports as false.
 */
private fun SunFeatureSourceOptions.toDto(excludeDefaults: Boolean) =
    SunFeatureSourceOptionsDto(
        id = NullForUndefined(if (excludeDefaults) null else id),
        declutterEnabled = declutterEnabled != false,
        endpoint = endpoint ?: "https://api.provider.example/v2/vector-api",
        filter = NullForUndefined(filter.toDto("SunFeatureSourceExport")),
        keyZoomLevels = NullForUndefined(keyZoomLevels),
        pollingRate = pollingRate ?: TimeSpan(0, 0, 1),
        slideSequence = slideSequence,
        validityPrecision = validityPrecision ?: TimeSpan(0, 0, 1),
        tileLimit = tileLimit ?: 100,
        validity = NullForUndefined(validity?.let { ValidityDto(it.backward, it.forward) }),
    )
