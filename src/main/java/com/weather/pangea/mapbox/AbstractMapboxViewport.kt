package com.weather.pangea.mapbox

import com.mapbox.maps.Style
import com.weather.pangea.core.Maybe
import com.weather.pangea.map.MapViewportOptions
import com.weather.pangea.mapbox.internal.setImportProperty
import com.weather.pangea.mapbox.sky.MapboxSky
import com.weather.pangea.mapbox.terrain.MapboxTerrain

internal val DEFAULT_TERRAIN = MapboxTerrain("mapbox://mapbox.mapbox-terrain-dem-v1")

internal val DEFAULT_SKY = MapboxSky()

/**
 * Font family used by default for the map.
 */
internal const val DEFAULT_FONT_FAMILY = "Open Sans"

/**
 * Default star intensity of the sky.
 */
internal const val DEFAULT_STAR_INTENSITY = 0.15

internal const val SKY_RANGE_FACTOR = 20

public fun MapViewportOptions.getBasemapUri(): String = getBasemapUri(basemap)

private fun MapViewportOptions.getBasemapOrDefault(): Any = getBasemapOrDefault(basemap)

/**
 * Null falls back to a default Standard basemap, and Maybe is unwrapped recursively, so an empty
 * or nested Maybe resolves the same way. Any other type throws IllegalArgumentException.
 */
private fun getBasemapOrDefault(basemap: Any?): Any = when (basemap) {
    null -> MapboxBasemapStandard()
    is Maybe<*> -> getBasemapOrDefault(basemap.value)
    is String, is MapboxBasemapStandard, is MapboxBasemapClassic -> basemap
    else -> throw IllegalArgumentException("MapboxViewport only supports String, MapboxBasemapStandard, or MapboxClassicBasemap basemaps")
}

/**
 * A String is used as the URI itself, while Standard and Classic supply their source. Unsupported
 * types have already thrown inside getBasemapOrDefault.
 */
private fun getBasemapUri(basemap: Any?): String = when (val basemapOrDefault = getBasemapOrDefault(basemap)) {
    is String -> basemapOrDefault
    is MapboxBasemapStandard -> basemapOrDefault.source
    is MapboxBasemapClassic -> basemapOrDefault.source
    else -> throw IllegalArgumentException("MapboxViewport only supports String or MapboxBasemapStandard basemaps")
}

/**
 * Every property targets the style import with id "basemap".
 */
internal fun Style.configureStandard(basemap: MapboxBasemapStandard) {
    setImportProperty("basemap", "theme", basemap.theme)
    setImportProperty("basemap", "lightPreset", basemap.lightPreset.styleValue)
    setImportProperty("basemap", "showPlaceLabels", basemap.showPlaceLabels)
    setImportProperty("basemap", "showPointOfInterestLabels", basemap.showPointOfInterestLabels)
    setImportProperty("basemap", "showRoadLabels", basemap.showRoadLabels)
    setImportProperty("basemap", "showTransitLabels", basemap.showTransitLabels)
    setImportProperty("basemap", "show3dObjects", basemap.show3dObjects)
}
