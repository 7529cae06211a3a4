/*
 * Builds a contour renderer layer from the factory, sets it up from the layer's current contour
 * style, and hands it to the base adapter's finishInitialization. Later style changes push
 * isobands, isolines and resolution into that renderer layer and repaint the map, while inspection
 * reads the value straight from the renderer layer.
 */
package com.weather.pangea.mapbox.grid

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.Point
import com.weather.pangea.layer.grid.GridLayer
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.internal.RendererContourLayer
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.source.grid.TiledGridSource
import com.weather.pangea.visual.GridContourStyle
import kotlin.coroutines.CoroutineContext

@ExperimentalPangeaApi
internal class MapboxGridContourAdapter(
    map: AbstractMapboxViewport,
    layer: GridLayer<GridContourStyle>,
    source: TiledGridSource,
    mainCoroutineContext: CoroutineContext
) : AbstractMapboxTiledGridAdapter<RendererContourLayer, GridContourStyle>(map, layer, source, "${layer.id}_grid_contour", mainCoroutineContext) {

    init {
        mapboxFactory.createContourLayer(dataBinder.layerIO).apply {
            // The layer is hidden and set up from the current style before finishInitialization
            // receives it.
            hide()

            changeIsoBands(layer.style.isobands)
            changeIsoLines(layer.style.isolines)
            resolution = layer.style.resolution.toFloat()

            finishInitialization(this)
        }

        // Each style change replaces all three settings, then requests a repaint.
        disposables += layer.styleChanged.subscribe {
            rendererLayer.changeIsoBands(it.isobands)
            rendererLayer.changeIsoLines(it.isolines)
            rendererLayer.resolution = it.resolution.toFloat()
            map.triggerRepaint()
        }
    }

    override fun inspect(point: Point, callback: (value: Double) -> Unit): Disposable {
        val geoPoint = map.convertToGeoPoint(point)

        // NaN is reported when the point has no geographic position or the renderer layer returns
        // null.
        callback(geoPoint?.let { rendererLayer.getValue(it.latitude, it.longitude)?.toDouble() } ?: Double.NaN)

        // The callback has already run synchronously, so there is nothing left to cancel.
        return EmptyDisposable
    }
}
