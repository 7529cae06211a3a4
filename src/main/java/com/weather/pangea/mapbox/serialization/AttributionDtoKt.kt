@file:JvmName("AttributionDtoKt")

package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Point
import com.weather.pangea.mapbox.MapboxAttributionOptions

/**
 * Given a position ([Point]) which is in Density Independent Pixel coordinates,
 * return the same position in Device Pixel coordinates.
 *
 * @param density Device Pixels per Inch divided by 160 (160DPI = 1).
 */
internal fun Point.convertDpToPixel(density: Double): Point {
    // z is scaled only when present, for example (10, 20) at density 1.5 becomes (15, 30) with z
    // left null.
    return Point(x * density, y * density, z?.times(density))
}

internal fun MapboxAttributionOptions.toDto(): AttributionDto {
    return AttributionDto(
        isEnabled = isEnabled,
        anchor = NullForUndefined(anchor),
        offset = NullForUndefined(offset),
    )
}
