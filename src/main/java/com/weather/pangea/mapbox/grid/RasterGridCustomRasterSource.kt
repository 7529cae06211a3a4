/*
 * Wraps a RasterGridRenderingHost in a Mapbox custom raster source: the constructor builds the
 * host from the style and display settings, and each change method forwards straight to that host.
 * bindTween first routes tileset1 through configure so the native source can be created, then
 * hands both tilesets and the ratio to the host.
 */
package com.weather.pangea.mapbox.grid

import com.mapbox.maps.Style
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.mapbox.internal.addCustomRasterSource
import com.weather.pangea.mapbox.renderer.CacheManager
import com.weather.pangea.source.Tileset
import com.weather.pangea.visual.GridRasterStyle

private typealias NativeCustomRasterSource = TileRenderCustomRasterSource<RasterGridRenderingHost>

internal class RasterGridCustomRasterSource(
    sourceId: String,
    style: GridRasterStyle,
    opacity: Double,
    fadeIn: DoubleRange?,
    fadeOut: DoubleRange?,
    filter: List<DoubleRange>,
    blendingEnabled: Boolean,
    cacheManager: CacheManager
) : NativeCustomRasterSource(
    sourceId,
    RasterGridRenderingHost(
        cacheManager,
        style,
        opacity,
        fadeIn,
        fadeOut,
        filter,
        blendingEnabled
    )
) {
    internal fun restyle(style: GridRasterStyle) = renderingHost.restyle(style)

    internal fun changeOpacity(opacity: Double) = renderingHost.changeOpacity(opacity)

    internal fun changeFadeIn(fadeIn: DoubleRange?) = renderingHost.changeFadeIn(fadeIn)

    internal fun changeFadeOut(fadeOut: DoubleRange?) = renderingHost.changeFadeOut(fadeOut)

    internal fun changeFilter(filter: List<DoubleRange>) = renderingHost.changeFilter(filter)

    internal fun inspect(point: GeoPoint) = renderingHost.inspect(point)

    internal fun changeBlendingEnabled(enabled: Boolean) {
        renderingHost.changeBlendingEnabled(enabled)
    }

    internal fun bindTween(
        tileset1: Tileset,
        tileset2: Tileset,
        tweenRatio: Double
    ) {
        // Configure runs first, so a source sized from tileset1 is created if a style is attached;
        // currentTileset becomes tileset1 even though the host draws a tween.
        configure(tileset1)
        renderingHost.bindTween(tileset1, tileset2, tweenRatio)
    }

    override fun Style.createSource(
        sourceId: String,
        tileset: Tileset
    ) {
        // Tile size comes from the tileset width only, the zoom range ends become the source's min
        // and max zoom, and the host is registered as the tile renderer.
        addCustomRasterSource(
            sourceId,
            tileset.tileSize.width.toInt(),
            tileset.zoomRange.first,
            tileset.zoomRange.last,
            renderingHost
        )
    }
}
