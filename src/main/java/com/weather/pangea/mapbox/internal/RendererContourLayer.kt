/*
 * Declares a contour layer combining tile, draping and probing behaviour with a settable
 * resolution and replaceable isobands and isolines; probing narrows to Double?.
 */
package com.weather.pangea.mapbox.internal

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.visual.IsobandStyle
import com.weather.pangea.visual.IsolineStyle

interface RendererContourLayer : RendererLayer, RendererTileLayer, RendererDraping, RendererDataProbing {
    var resolution: Float
    override fun getValue(latitude: Double, longitude: Double): Double?
    fun changeIsoBands(isobands: List<Pair<DoubleRange, IsobandStyle>>)
    fun changeIsoLines(isolines: List<Pair<Double, IsolineStyle>>)
}
