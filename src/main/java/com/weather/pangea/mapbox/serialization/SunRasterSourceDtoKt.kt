/*
 * Converts a SunRasterSource back into its DTO for export by way of the source's options. With
 * excludeDefaults set, the id is left undefined and the flag is passed on to the validity
 * conversion.
 */
@file:JvmName("SunRasterSourceDtoKt")

package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.source.raster.SunRasterSource
import com.weather.pangea.source.raster.SunRasterSourceOptions
import com.weather.pangea.time.TimeSpan

internal fun SunRasterSource.toDto(
    excludeDefaults: Boolean
): SunRasterSourceDto {
    // No apiKey is passed, so it stays at its undefined default, which the DTO is marked never to
    // encode.
    return SunRasterSourceDto(
        productKey = productKey,
        options = toOptions().toDto(productSet, excludeDefaults),
    )
}

private fun SunRasterSourceOptions.toDto(
    productSet: String,
    excludeDefaults: Boolean,
): SunRasterSourceOptionsDto {
    return SunRasterSourceOptionsDto(
        id = NullForUndefined(id.takeUnless { excludeDefaults }),
        filter = NullForUndefined(filter.toDto("SunRasterSourceExport")),
        productSet = productSet,
        pollingRate = pollingRate ?: TimeSpan(milliseconds = 60000L),
        slideSequence = slideSequence,
        tileLimit = tileLimit,
        tileSize = tileSize,
        validity = NullForUndefined(validity.toDto(excludeDefaults)),
        endpoint = endpoint,
        zoomRange = NullForUndefined(
            zoomRange?.let { DoubleRange(it.first.toDouble(), it.last.toDouble()) }
        )
    )
}
