/*
 * Adapts a renderer RasterLayer to RendererRasterLayer. Every tile member, time included, goes to
 * one TileLayerWrapper, and draping goes to a DrapingWrapper; both are built around the same host.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DoubleRange

@ExperimentalUnsignedTypes
internal class RendererRasterLayerWrapper(override val host: com.weather.pangea.renderer.RasterLayer) :
    AndroidRendererLayer(),
    RendererRasterLayer,
    RendererTileLayer,
    RendererDraping {
    private val tileLayerWrapper = TileLayerWrapper(host)
    private val drapingWrapper = DrapingWrapper(host)

    override fun changeBoundingBox(west: Double, south: Double, east: Double, north: Double) =
        tileLayerWrapper.changeBoundingBox(west, south, east, north)

    override fun changeZoomRange(minimum: Double, maximum: Double) =
        tileLayerWrapper.changeZoomRange(minimum, maximum)

    override var placeholdersEnabled by tileLayerWrapper::placeholdersEnabled

    /**
     * Unlike the multi-palette wrapper, time here goes through the tile wrapper instead of a host
     * product field.
     */
    override var timeMs by tileLayerWrapper::timeMs

    override var zoomOffset by tileLayerWrapper::zoomOffset

    override fun setFadeIn(value: DoubleRange?) = tileLayerWrapper.setFadeIn(value)

    override fun setFadeOut(value: DoubleRange?) = tileLayerWrapper.setFadeOut(value)

    override var draping by drapingWrapper::draping
}
