package com.weather.pangea.mapbox.grid

import com.mapbox.maps.Style
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.SunPackedData
import com.weather.pangea.mapbox.internal.addCustomRasterSource
import com.weather.pangea.mapbox.internal.removeSource
import com.weather.pangea.source.Tileset
import com.weather.pangea.source.grid.SunPackedProduct
import com.weather.pangea.visual.GridRasterStyle
import kotlinx.datetime.Instant

/**
 * Mapbox custom raster source for a packed layer. The source is added to the style only once both
 * a style and the product are known, because the rendering host must be configured before Mapbox
 * initializes it. The setters forward to the host, which applies each change at its next render
 * pass.
 */
internal class RasterPackedCustomRasterSource(
    private val sourceId: String,
    style: GridRasterStyle,
    opacity: Double,
    fadeIn: DoubleRange?,
    fadeOut: DoubleRange?,
    filter: List<DoubleRange>,
) {
    private val renderingHost = RenderingHost(style, opacity, fadeIn, fadeOut, filter)
    private var tileset: Tileset? = null
    private var mapboxStyle: Style? = null

    internal var sourceExists: Boolean = false
        private set

    internal fun initialize(product: SunPackedProduct, tileset: Tileset) {
        renderingHost.configure(product, tileset.zoomRange.last)
        this.tileset = tileset
        createSource()
    }

    internal fun updateMapboxStyle(style: Style?) {
        mapboxStyle = style
        // A new or missing style does not hold the source; it is added again to the next style.
        sourceExists = false
        createSource()
    }

    internal fun bind(tiles: Set<DataTile<SunPackedData>>, displayTime: Instant?, tweenTime: Instant?) =
        renderingHost.bind(tiles, displayTime, tweenTime)

    internal fun restyle(style: GridRasterStyle) = renderingHost.restyle(style)

    internal fun changeOpacity(opacity: Double) = renderingHost.changeOpacity(opacity)

    internal fun changeFadeIn(fadeIn: DoubleRange?) = renderingHost.changeFadeIn(fadeIn)

    internal fun changeFadeOut(fadeOut: DoubleRange?) = renderingHost.changeFadeOut(fadeOut)

    internal fun changeFilter(filter: List<DoubleRange>) = renderingHost.changeFilter(filter)

    internal fun dispose() {
        if (sourceExists) {
            mapboxStyle?.removeSource(sourceId)
            sourceExists = false
        }
    }

    private fun createSource() {
        val style = mapboxStyle ?: return
        val tileset = tileset ?: return
        if (sourceExists) return
        sourceExists = true
        style.addCustomRasterSource(
            sourceId,
            tileset.tileSize.width.toInt(),
            tileset.zoomRange.first,
            tileset.zoomRange.last,
            renderingHost
        )
    }
}
