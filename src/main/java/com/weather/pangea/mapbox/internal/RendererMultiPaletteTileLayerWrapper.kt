/*
 * Adapts a GridTileMultipaletteLayer, which holds two products, to RendererMultiPaletteTileLayer.
 * timeMs maps to the first product's time and paletteTimeMs to the second's. Palettes and
 * interpolation modes are set as pairs. Tile, filtering and draping calls go to wrapper objects
 * built around the same host.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.layer.grid.PaletteInspectionResult
import com.weather.pangea.renderer.GridTileMultipaletteLayer
import com.weather.pangea.renderer.InterpolationMode

@ExperimentalUnsignedTypes
internal class RendererMultiPaletteTileLayerWrapper(override val host: GridTileMultipaletteLayer) :
    AndroidRendererLayer(),
    RendererMultiPaletteTileLayer,
    AndroidCustomLayerContext,
    RendererTileLayer,
    RendererDataFiltering,
    RendererDraping {

    override var timeMs: Long
        get() = host.timeProductOne
        set(value) {
            host.timeProductOne = value
        }
    override var paletteTimeMs: Long
        get() = host.timeProductTwo
        set(value) {
            host.timeProductTwo = value
        }

    override fun changePalettes(palettes: RendererMultiPalette) {
        // Any other RendererMultiPalette implementation fails here with a ClassCastException;
        // after the cast, palettes and rules can be read.
        palettes as AndroidRendererMultiPalette
        host.setPaletteBuilderArray(palettes.palettes, palettes.rules)
    }

    override fun changeDataInterpolation(dataMode: Any, paletteMode: Any) {
        // Both arguments must be InterpolationMode values, such as those from the interpolation
        // maps, or the cast throws.
        host.setProductInterpolation(dataMode as InterpolationMode, paletteMode as InterpolationMode)
    }

    override fun getValue(latitude: Double, longitude: Double): PaletteInspectionResult? {
        val result = host.getValueArray(latitude, longitude)
        // Index 0 and index 1 of the host's array become the two result fields, in that order.
        return PaletteInspectionResult(result[0], result[1])
    }

    /**
     * These private wrappers take the place of interface delegation for the members forwarded by
     * hand below.
     */
    private val tileLayerWrapper = TileLayerWrapper(host)
    private val dataFilteringWrapper = DataFilteringWrapper(host)
    private val drapingWrapper = DrapingWrapper(host)

    override fun changeBoundingBox(west: Double, south: Double, east: Double, north: Double) =
        tileLayerWrapper.changeBoundingBox(west, south, east, north)

    // Data interpolation is set together with the palette interpolation instead.
    override fun changeDataInterpolation(mode: Any) {
    }

    override fun changeZoomRange(minimum: Double, maximum: Double) =
        tileLayerWrapper.changeZoomRange(minimum, maximum)

    override var draping by drapingWrapper::draping

    override var placeholdersEnabled by tileLayerWrapper::placeholdersEnabled

    override var zoomOffset by tileLayerWrapper::zoomOffset

    override fun setFadeIn(value: DoubleRange?) = tileLayerWrapper.setFadeIn(value)

    override fun setFadeOut(value: DoubleRange?) = tileLayerWrapper.setFadeOut(value)

    override fun setFilter(value: DataFilter?) = dataFilteringWrapper.setFilter(value)
}
