/*
 * Turns a basemap value into its serializable DTO. Each object variant is tagged with the type
 * string that BasemapSerializer reads back when decoding.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.mapbox.MapboxBasemapClassic
import com.weather.pangea.mapbox.MapboxBasemapStandard

/**
 * The receiver is Any, so the compiler checks nothing. A String becomes a URL basemap, and any
 * type other than the three handled ones throws IllegalArgumentException.
 */
internal fun Any.toBasemapDto(): MapboxBasemapDto = when (this) {
    is String -> UrlBasemap(this)
    is MapboxBasemapStandard -> StandardBasemapDto(
        "MapboxBasemapStandard",
        options = StandardBasemapOptions(
            theme,
            lightPreset,
            showPlaceLabels,
            showPointOfInterestLabels,
            showRoadLabels,
            showTransitLabels,
            source,
            show3dObjects,
        )
    )
    is MapboxBasemapClassic -> ClassicBasemapDto(
        "MapboxBasemapClassic",
        source = source,
        bottomEndId = bottomEndId,
        middleEndId = middleEndId,
        topEndId = topEndId,
    )
    else -> throw IllegalArgumentException("Unknown type of basemap")
}
