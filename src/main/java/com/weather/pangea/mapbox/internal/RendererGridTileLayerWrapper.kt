/*
 * Adapts a GridTileLayer to the renderer layer interfaces. Tile, palette coloring, data filtering,
 * draping and tweening calls go to wrapper objects built around the same host. This class
 * overrides palette setup so that colors are built straight into the host, and it forwards point
 * value queries.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.renderer.GridTileLayer
import com.weather.pangea.renderer.PaletteBuilder
import com.weather.pangea.visual.ColorStep
import com.weather.pangea.visual.Palette
import com.weather.pangea.visual.a
import com.weather.pangea.visual.b
import com.weather.pangea.visual.g
import com.weather.pangea.visual.r

@ExperimentalUnsignedTypes
internal class RendererGridTileLayerWrapper(override val host: GridTileLayer) : AndroidRendererLayer(),
    RendererGridTileLayer,
    AndroidCustomLayerContext,
    RendererTileLayer by TileLayerWrapper(host),
    RendererPaletteColoring by PaletteColoringWrapper(host),
    RendererDataFiltering by DataFilteringWrapper(host),
    RendererDraping by DrapingWrapper(host),
    RendererTweening by TweeningWrapper(host) {

    /**
     * Unlike the default in RendererPaletteColoring, this does not call changePalette. Alpha is
     * multiplied by 255 and truncated, so an alpha of 0.5 becomes 127.
     */
    override fun configurePalette(palette: Palette) {
        host.setPrecision(palette.precision)
        changePaletteInterpolation(paletteInterpolationMap.getValue(palette.interpolation))
        extendedMinimum = palette.minimumExtended
        extendedMaximum = palette.maximumExtended

        // The builder is sized to the number of steps, and use closes it after the host has
        // received it, so setPaletteBuilder must stay inside this block.
        PaletteBuilder(palette.colors.size).use {
            palette.colors.forEach { step: ColorStep ->
                it.withStep(step.value, step.color.r, step.color.g, step.color.b, (step.color.a * 255).toInt())
            }
            host.setPaletteBuilder(it)
        }
    }

    override fun getValue(latitude: Double, longitude: Double): Double? {
        return host.getValue(latitude, longitude)
    }
}
