/*
 * Adapts a renderer ContourLayer to RendererContourLayer. Tile and draping behaviour are delegated
 * to wrappers built on the same host, and resolution reads and writes straight through. The change
 * methods clear the host's whole isoband or isoline set and then add the new entries.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.renderer.ContourLayer
import com.weather.pangea.renderer.IsoBandClass
import com.weather.pangea.renderer.IsoLineClass
import com.weather.pangea.visual.IsobandStyle
import com.weather.pangea.visual.IsolineStyle

internal class RendererContourLayerWrapper(
    override val host: ContourLayer,
) : AndroidRendererLayer(),
    RendererContourLayer,
    RendererTileLayer by TileLayerWrapper(host),
    RendererDraping by DrapingWrapper(host) {
    override fun getValue(latitude: Double, longitude: Double): Double? {
        return Double.NaN // TODO: is there any particular value of this method in this situation?
    }

    override var resolution: Float
        get() = host.getResolution()
        set(value) = host.setResolution(value)

    override fun changeIsoBands(isobands: List<Pair<DoubleRange, IsobandStyle>>) {
        host.removeAllIsoBands()
        // Each entry takes its list index as its id, so ids run from 0 to n-1. Range bounds and
        // line widths are converted to Float.
        isobands.forEachIndexed { i, (range, style) ->
            host.addIsoBand(IsoBandClass(i, range.first.toFloat(), range.last.toFloat(), style.color))
        }
    }

    override fun changeIsoLines(isolines: List<Pair<Double, IsolineStyle>>) {
        host.removeAllIsoLines()
        isolines.forEachIndexed { i, (value, style) ->
            host.AddIsoLine(IsoLineClass(i, value.toFloat(), style.width.toFloat(), style.color))
        }
    }
}
