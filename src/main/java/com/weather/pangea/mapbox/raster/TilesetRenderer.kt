package com.weather.pangea.mapbox.raster

import android.graphics.Bitmap

import com.weather.pangea.data.DataTile
import com.weather.pangea.mapbox.custom.raster.CustomRasterSource
import com.weather.pangea.source.Tileset

/**
 * Displays raster tiles on screen using a [CustomRasterSource].
 */
internal class TilesetRenderer(
    private val source: CustomRasterSource
) {
    private var data: List<DataTile<Bitmap>> = emptyList()
    private var dataTileset: Tileset? = null

    /**
     * Shows [data] when it belongs to the [displayTileset]. Otherwise, clears the
     * displayed tiles if they no longer match the [displayTileset].
     */
    internal fun show(displayTileset: Tileset?, dataTileset: Tileset?, data: List<DataTile<Bitmap>>) {
        // Data for the displayed tileset replaces whatever is shown.
        if (displayTileset == dataTileset) {
            this.data = data
            this.dataTileset = dataTileset
            source.updateTiles(dataTileset, data)
        } else if (displayTileset != this.dataTileset && this.dataTileset != null) {
            // Shown tiles are cleared only when they no longer match the displayed tileset. Data
            // for any other tileset is ignored.
            this.data = emptyList()
            this.dataTileset = null
            source.updateTiles(null, this.data)
        }
    }
}
