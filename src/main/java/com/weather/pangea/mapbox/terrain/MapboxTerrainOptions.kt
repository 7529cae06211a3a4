/*
 * Collects optional raster-dem settings through chainable setters that mutate and return this
 * instance; MapboxTerrain's internal constructor replaces any value left null with its default.
 */
package com.weather.pangea.mapbox.terrain

/**
 * Options for Mapbox `raster-dem` source
 */
class MapboxTerrainOptions {
    var exaggeration: Double? = null
    var tileSize: Int? = null
    var zoomRange: IntRange? = null

    fun withExaggeration(exaggeration: Double?) = apply { this.exaggeration = exaggeration }
    fun withTileSize(tileSize: Int?) = apply { this.tileSize = tileSize }
    fun withZoomRange(zoomRange: IntRange?) = apply { this.zoomRange = zoomRange }
}
