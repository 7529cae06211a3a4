package com.weather.pangea.mapbox

import com.weather.pangea.map.MapViewportOptions

/**
 * Encapsulates state changes for the map viewport.
 *
 * @param mapViewportOptions common viewport settings.
 * @param mapboxViewportOptions Mapbox-specific viewport settings.
 */
data class MapState(
    /**
     * Common viewport settings.
     */
    val mapViewportOptions: MapViewportOptions,

    /**
     * Mapbox-specific viewport settings.
     */
    val mapboxViewportOptions: MapboxViewportOptions
)
