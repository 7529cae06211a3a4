/*
 * Keeps the Mapbox source for one source id in step with a tileset and a Style, creating it once
 * both are known, whichever arrives second. bindDisplay and configure record the tileset,
 * updateMapboxStyle records the style, and subclasses supply createSource.
 */
package com.weather.pangea.mapbox.grid

import com.mapbox.maps.Style
import com.weather.pangea.mapbox.internal.removeSource
import com.weather.pangea.source.Tileset

internal abstract class TileRenderCustomRasterSource<RenderingHostT : TilesetBindable>(
    private val sourceId: String,
    protected val renderingHost: RenderingHostT
) {
    private var currentTileset: Tileset? = null
    private var mapboxStyle: Style? = null
    internal var sourceExists: Boolean = false
        private set

    internal fun bindDisplay(tileset: Tileset?): Boolean =
        if (tileset == currentTileset) {
            false
        } else {
            renderingHost.bind(tileset)
            configure(tileset)
            true
        }

    protected fun configure(tileset: Tileset?) {
        currentTileset = tileset
        mapboxStyle?.run {
            // The source is created once per style; later tilesets only update currentTileset.
            if (!sourceExists && tileset != null) {
                sourceExists = true
                createSource(sourceId, tileset)
            }
        }
    }

    internal fun updateMapboxStyle(mapboxStyle: Style?) {
        this.mapboxStyle = mapboxStyle
        if (mapboxStyle == null) {
            // With no style the source counts as gone, so attaching a new style recreates it from
            // the current tileset.
            sourceExists = false
        } else {
            currentTileset?.let { tileset ->
                sourceExists = true
                mapboxStyle.createSource(sourceId, tileset)
            }
        }
    }

    internal fun dispose() {
        // Removes only a source this object created, and only while a style is attached.
        if (sourceExists) {
            mapboxStyle?.removeSource(sourceId)
        }
    }

    protected abstract fun Style.createSource(
        sourceId: String,
        tileset: Tileset
    )
}
