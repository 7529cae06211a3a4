/*
 * Drives one multi-palette grid tile layer from two tiled sources, one for data values and one for
 * palette values. Each source has its own binder, and both binders' layerIO feed the same renderer
 * layer. The init block builds the layer hidden, applies palettes, interpolation and filter from
 * the style, passes it to finishInitialization, and then subscribes to style and filter changes
 * that act on rendererLayer. bind() handles the palette binder before the data binder, and the
 * loading state is published as the OR of both binders.
 */
package com.weather.pangea.mapbox.grid

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.Point
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.mergeWith
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.layer.grid.GridLayer
import com.weather.pangea.layer.grid.GridTileFrameData
import com.weather.pangea.layer.grid.PaletteInspectionResult
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.internal.RendererMultiPaletteTileLayer
import com.weather.pangea.mapbox.internal.configurePalettes
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.mapbox.internal.setDataInterpolation
import com.weather.pangea.mapbox.renderer.RendererDataBinder
import com.weather.pangea.mapbox.renderer.dataTime
import com.weather.pangea.source.grid.TiledGridSource
import com.weather.pangea.visual.GridRasterStyle
import kotlin.coroutines.CoroutineContext

internal class MapboxTiledMultiPaletteGridAdapter(
    map: AbstractMapboxViewport,
    layer: GridLayer<GridRasterStyle>,
    source: TiledGridSource,
    paletteSource: TiledGridSource,
    mainCoroutineContext: CoroutineContext,
) : AbstractMapboxTiledGridAdapter<RendererMultiPaletteTileLayer, GridRasterStyle>(
    map,
    layer,
    source,
    "${layer.id}_grid_multi_raster",
    mainCoroutineContext,
) {

    /**
     * Set only while bind() runs and read by the loading subscription in init.
     */
    private var isBinding = false
    /**
     * Second binder for the palette source, sharing the base class's data processor and scope; its
     * layerIO becomes the palette input of the renderer layer.
     */
    private val paletteDataBinder = RendererDataBinder(map, paletteSource, dataProcessor, scope)

    private val isLoadingSource: TriggerableEventSource<Boolean> = createEventSource()
    /**
     * Assignments go through the event delegate on isLoadingSource with an initial value of false,
     * which is how isLoadingChanged subscribers see updates.
     */
    private var isLoading: Boolean by isLoadingSource.event(false)

    override val isLoadingChanged: EventSource<Boolean>
        get() = isLoadingSource

    init {
        // Loading state changes are ignored while binding; bind() publishes the combined state itself
        disposables += dataBinder.isLoadingChanged.mergeWith(paletteDataBinder.isLoadingChanged)
            .subscribe { if (!isBinding) isLoading = dataBinder.isLoading or paletteDataBinder.isLoading }

        // Created hidden, so nothing is drawn before a frame is bound.
        val multiPaletteLayer = mapboxFactory.createMultiPaletteLayer(dataBinder.layerIO, paletteDataBinder.layerIO)
            .also { it.hide() }

        val palettes = layer.style.palettes
        // When the style has no palette list, the single palette is wrapped as one step at 0.0, so
        // configurePalettes always gets a step list.
        multiPaletteLayer.configurePalettes(palettes ?: layer.style.palette.toPaletteStepList())
        multiPaletteLayer.setDataInterpolation(
            layer.style.interpolation,
            layer.style.paletteInterpolation,
        )

        // An empty filter leaves the layer unfiltered; use closes the created filter once
        // setFilter returns.
        if (layer.filter.isNotEmpty()) {
            mapboxFactory.createDataFilter(layer.filter)
                .use(multiPaletteLayer::setFilter)
        }

        finishInitialization(multiPaletteLayer)

        disposables += layer.styleChanged
            .subscribe {
                val styleInfoPalettes = layer.style.palettes
                rendererLayer.configurePalettes(styleInfoPalettes ?: layer.style.palette.toPaletteStepList())
                // Palettes are read from layer.style, while interpolation comes from the emitted
                // style.
                rendererLayer.setDataInterpolation(it.interpolation, it.paletteInterpolation)
                // Repaint so the change shows without waiting for a new frame.
                map.triggerRepaint()
            }

        disposables += layer.filterChanged
            .subscribe { f ->
                when {
                    // An empty filter clears the layer filter with null instead of building an
                    // empty filter.
                    f.isEmpty() -> rendererLayer.setFilter(null)
                    else -> mapboxFactory.createDataFilter(f).use(rendererLayer::setFilter)
                }
                map.triggerRepaint()
            }
    }

    /**
     * bindDisplay on the palette binder reports whether the palette changed, and that flag is
     * passed on to the data bindDisplay. The palette time is updated only when the palette changed
     * and is non-null, so a missing palette keeps the previous time.
     */
    override fun bind(display: GridTileFrameData, loading: GridTileFrameData) {
        isBinding = true
        paletteDataBinder.bindLoading(loading.tileset?.palette)
        val palette = display.tileset?.palette
        val hasPaletteChanged = paletteDataBinder.bindDisplay(palette)

        if (hasPaletteChanged && palette != null) {
            rendererLayer.paletteTimeMs = palette.dataTime
        }

        dataBinder.bindLoading(loading.tileset?.data)
        bindDisplay(display.tileset?.data, hasPaletteChanged)
        isBinding = false
        // Published once after both binders have settled.
        isLoading = dataBinder.isLoading or paletteDataBinder.isLoading
    }

    override fun prefetch(frameData: GridTileFrameData) {
        paletteDataBinder.prefetch(frameData.tileset?.palette)
        super.prefetch(frameData)
    }

    override fun retry() {
        super.retry()
        paletteDataBinder.retry()
    }

    override fun changePaletteSequence(sequence: TimeSequence) {
        paletteDataBinder.changeSequence(sequence)
    }

    /**
     * NaN is returned when the point has no geo position or the layer has no value there; the
     * callback runs synchronously, so the returned disposable has nothing to cancel.
     */
    override fun inspect(
        point: Point,
        callback: (Double) -> Unit,
    ): Disposable {
        val value = map.convertToGeoPoint(point)?.let {
            rendererLayer.getValue(it.latitude, it.longitude)
        }
        callback(value?.dataValue ?: Double.NaN)
        return EmptyDisposable
    }

    override fun inspectWithPalette(
        point: Point,
        callback: (PaletteInspectionResult) -> Unit,
    ): Disposable {
        // The layer's result is passed through unchanged; a missing result becomes NaN for both
        // fields.
        callback(
            map.convertToGeoPoint(point)?.let {
                rendererLayer.getValue(it.latitude, it.longitude)
            } ?: PaletteInspectionResult(Double.NaN, Double.NaN)

        )
        return EmptyDisposable
    }

    override fun onBlendingChanged(enabled: Boolean) {
        paletteDataBinder.changeBlending(blendingEnabled)
        super.onBlendingChanged(enabled)
    }

    override fun dispose() {
        // Repeated dispose calls are no-ops, so the palette binder is destroyed only once, before
        // base disposal.
        if (isDisposed) {
            return
        }
        paletteDataBinder.destroy()
        super.dispose()
    }
}
