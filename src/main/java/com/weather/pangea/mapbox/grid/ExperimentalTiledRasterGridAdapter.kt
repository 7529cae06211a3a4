/*
 * Renders a grid layer's tiled raster data on a Mapbox map through a custom raster source and one
 * Mapbox raster layer. Tilesets reach the custom source through a CustomRendererDataBinder, which
 * owns that source. The raster layer is created lazily, once a Mapbox style is set and the source
 * exists, and each bind only toggles its visibility. With tweening enabled, the adapter listens
 * for the animator's frameTweened events and turns the tween time into a fractional frame index,
 * which either binds one tileset or blends two neighbouring ones. Layer property changes are
 * forwarded to the custom source through subscriptions held until dispose.
 */
package com.weather.pangea.mapbox.grid

import com.mapbox.maps.Style
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.DataBuffer
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DisposableCallback1
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.Endian
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.Point
import com.weather.pangea.core.flipBytes
import com.weather.pangea.core.nullableSubscribe
import com.weather.pangea.core.platformEndianness
import com.weather.pangea.data.TimeSequence
import com.weather.pangea.layer.grid.GridLayer
import com.weather.pangea.layer.grid.GridPullAdapter
import com.weather.pangea.layer.grid.GridTileFrameData
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.LayerGroup
import com.weather.pangea.mapbox.LayerNode
import com.weather.pangea.mapbox.MapboxAdapter
import com.weather.pangea.mapbox.internal.RasterLayer
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.mapbox.internal.MapboxTransition
import com.weather.pangea.mapbox.internal.toLiteral
import com.weather.pangea.mapbox.internal.toMapboxRaster
import com.weather.pangea.mapbox.renderer.dataTime
import com.weather.pangea.source.Tileset
import com.weather.pangea.source.grid.TiledGridSource
import com.weather.pangea.visual.GridRasterStyle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.datetime.Instant

import kotlin.coroutines.CoroutineContext
import kotlin.math.ceil
import kotlin.math.floor

internal class ExperimentalTiledRasterGridAdapter(
    override val map: AbstractMapboxViewport,
    override val layer: GridLayer<GridRasterStyle>,
    source: TiledGridSource,
    mainCoroutineContext: CoroutineContext,
) : GridPullAdapter<GridRasterStyle>, MapboxAdapter {
    companion object {
        /**
         * On every platform whose endianness is not big, each buffer has its bytes flipped by
         * flipBytes; on big-endian platforms no processor is passed and buffers are used as
         * loaded.
         */
        internal val dataProcessor: ((DataBuffer) -> Unit)? = when {
            platformEndianness != Endian.BIG -> { buffer: DataBuffer -> buffer.flipBytes() }
            else -> null
        }
    }
    /**
     * isDisposed is read from this scope being active, so cancelling it in dispose is what marks
     * the adapter disposed; the SupervisorJob keeps one failed child coroutine from cancelling the
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + mainCoroutineContext)

    override var isActive: Boolean = false
        private set

    private var mapboxLayer: RasterLayer? = null

    override var mapboxStyle: Style? = null
        set(value) {
            // The style goes to the custom source first; a null style clears the group and forgets
            // the raster layer so a new one is built for the next style, while a non-null style
            // builds the layer now only if the source already exists, otherwise updateMapboxLayer
            // or configureTween builds it later.
            if (field != value) {
                field = value
                dataBinder.customSource.updateMapboxStyle(value)
                if (value == null) {
                    layerGroup.clear()
                    mapboxLayer = null
                } else if (dataBinder.customSource.sourceExists) {
                    createLayer()
                }
            }
        }

    /**
     * The factory names the source layer.id + "_source", the same id createLayer passes for the
     * raster layer's source, and seeds it with the layer's current style, opacity, fades, filter
     * and blending flag.
     */
    private val dataBinder = CustomRendererDataBinder(
        map, source, dataProcessor, scope,
    ) { cacheManager ->
        RasterGridCustomRasterSource(
            layer.id + "_source", layer.style, layer.opacity, layer.fadeIn, layer.fadeOut,
            layer.filter, layer.blendingEnabled, cacheManager
        )
    }
    private val layerGroup = LayerGroup()

    /**
     * A new slot is applied to an existing raster layer and the group is restyled; with no layer
     * yet, createLayer reads layerSlot when it builds one.
     */
    override var layerSlot by PropertyDelegates.onChanged<String?>(null) { newValue ->
        mapboxLayer?.let {
            it.slot = newValue
            layerGroup.updateStyle()
        }
    }


    override val layerNode: LayerNode get() = layerGroup

    override val isLoadingChanged: EventSource<Boolean> get() = dataBinder.isLoadingChanged()

    override val isDisposed get() = !scope.isActive

    /**
     * When the screen point has no geographic position, the callback gets NaN at once and there is
     * nothing to dispose; otherwise the lookup runs on the render thread and its result is
     * delivered through the returned wrapper.
     */
    override fun inspect(point: Point, callback: (Double) -> Unit): Disposable {
        val pt = map.convertToGeoPoint(point)
        if (pt == null) {
            callback(Double.NaN)
            return EmptyDisposable
        }
        val output = DisposableCallback1(callback)
        map.runOnRenderThread {
            output(dataBinder.customSource.inspect(pt))
        }

        return output
    }

    override fun activate() {
        isActive = true
    }

    /**
     * The loading tileset is always bound, but visibility and repaint are updated only when
     * bindDisplay reports a change; a null display tileset hides the layer.
     */
    override fun bind(displayTileset: Tileset?, loadingTileset: Tileset?) {
        dataBinder.bindLoading(loadingTileset)
        if (dataBinder.bindDisplay(displayTileset)) {
            updateMapboxLayer(displayTileset != null)
            map.triggerRepaint()
        }
    }

    private fun updateMapboxLayer(isVisible: Boolean) {
        if (mapboxLayer == null && dataBinder.customSource.sourceExists) {
            createLayer()
        }
        mapboxLayer?.isVisible = isVisible
    }

    /**
     * Turning tweening off disposes the frameTweened subscription before the default bind runs;
     * bindTweening subscribes again if it was disposed.
     */
    override fun bind(display: GridTileFrameData, loading: GridTileFrameData) {
        if (layer.tweeningEnabled) {
            bindTweening(display, loading)
        } else {
            tweenDisposable.dispose()
            super.bind(display, loading)
        }
    }

    private fun bindTweening(display: GridTileFrameData, loading: GridTileFrameData) {
        if (tweenDisposable.isDisposed) {
            listenForTween()
        }
        dataBinder.bindLoading(loading.dataSequence)
        // Only new frame data reconfigures the tween here; later tween times within the same frame
        // data arrive through frameTweened.
        if (displayFrameData != display) {
            displayFrameData = display
            configureTween()
            map.triggerRepaint()
        }
    }
    private var tweenDisposable: Disposable = EmptyDisposable
    private fun listenForTween() {
        tweenDisposable = map.animator.playhead.frameTweened.subscribe {
            configureTween()
            map.triggerRepaint()
        }
    }

    private var displayFrameData = GridTileFrameData(null, emptyList(), emptyList())
    /**
     * The layer is hidden when the sequence is empty or the tween time falls outside it. A whole
     * frame index binds that tileset for display, while a fractional one blends the floor and
     * ceiling tilesets, so 1.25 blends indices 1 and 2 with offset 0.25.
     */
    private fun configureTween() {
        if (displayFrameData.dataSequence.isEmpty()) {
            mapboxLayer?.isVisible = false
        } else {
            val tweenFrame = calculateTweenFrame(displayFrameData.dataSequence, map.animator.tweenTime)
            if (tweenFrame < 0.0) {
                mapboxLayer?.isVisible = false
            } else {
                val base = floor(tweenFrame)
                val offset = tweenFrame - base
                if (offset == 0.0) {
                    dataBinder.bindDisplay(displayFrameData.dataSequence[base.toInt()])
                } else {
                    val ceil = ceil(tweenFrame).toInt()
                    dataBinder.customSource.bindTween(displayFrameData.dataSequence[base.toInt()], displayFrameData.dataSequence[ceil], offset)
                }
                if (mapboxLayer == null && dataBinder.customSource.sourceExists) {
                    createLayer()
                }
                mapboxLayer?.isVisible = true
            }
        }
    }

    override fun prefetch(tileset: Tileset?) {
        dataBinder.prefetch(tileset)
    }

    override fun prefetch(frameData: GridTileFrameData) {
        if (layer.tweeningEnabled) {
            dataBinder.prefetch(frameData.dataSequence)
        } else {
            super.prefetch(frameData)
        }
    }

    override fun changeSequence(sequence: TimeSequence?) {
        dataBinder.changeSequence(sequence)
    }

    override fun retry() {
        dataBinder.retry()
    }

    override fun deactivate() {
        isActive = false
    }

    /**
     * After the first call the scope is cancelled, so isDisposed is true and repeated calls do
     * nothing.
     */
    override fun dispose() {
        if (!isDisposed) {
            scope.cancel()
            layerGroup.clear()
            dataBinder.destroy()
            disposables.dispose()
            tweenDisposable.dispose()
        }
    }

    private fun createLayer() {
        // The layer points at the custom source by its shared id; storing it in mapboxLayer stops
        // later callers from creating a second one.
        val rasterLayer = mapboxFactory.createRasterLayer("${layer.id}_layer", "${layer.id}_source")
        rasterLayer.emissiveStrength(1.0)
        style(rasterLayer)
        rasterLayer.slot = layerSlot
        layerGroup.addLayer(rasterLayer)
        mapboxLayer = rasterLayer
    }

    private fun style(rasterLayer: RasterLayer) {
        // Contrast gets a MapboxTransition(0, 0) as its transition, while hue and interpolation
        // take the style's values directly; onStyleChanged calls this again on restyle.
        val tween = MapboxTransition(0, 0)
        rasterLayer.contrast(layer.style.contrast.toLiteral())
        rasterLayer.contrastTransition(tween)
        rasterLayer.hue(layer.style.hue.toLiteral())
        rasterLayer.interpolation(layer.style.interpolation.toMapboxRaster())
    }
    /**
     * Calculates the fractional frame index within [sequence] for the given [time],
     * or -1 when the time is not valid for the sequence.
     */
    private fun calculateTweenFrame(sequence: List<Tileset>, time: Instant): Double {
        // Times are compared as epoch milliseconds, and the sequence must not be empty, as
        // configureTween checks. Before the first time the result is 0 and at or after the last it
        // is lastIndex, each only if that tileset has no time or its time validates the target,
        // otherwise -1. Between times, with times 1000, 2000 and 4000 and a target of 3000,
        // baseIndex is 1 and the offset is (3000 - 2000) / (4000 - 2000) = 0.5, giving 1.5.
        val times = sequence.map { it.dataTime }
        val targetTime = time.toEpochMilliseconds()
        return when {
            targetTime < times.first() -> {
                if (sequence.first().time == null || sequence.first().time!!.validate(time)) {
                    0.0
                } else {
                    -1.0
                }
            }

            targetTime >= times.last() -> {
                if (sequence.last().time == null || sequence.last().time!!.validate(time)) {
                    sequence.lastIndex.toDouble()
                } else {
                    -1.0
                }
            }
            else -> {
                // Because the target is below the last time, baseIndex + 1 is always a valid
                // index.
                val baseIndex = times.indexOfLast { it <= targetTime }
                val base = times[baseIndex]
                val next = times[baseIndex + 1]
                val offset = (targetTime - base).toDouble() / (next - base).toDouble()
                baseIndex + offset
            }
        }
    }

    /**
     * Holds the layer subscriptions made in init; dispose releases them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Every change except blending also triggers a repaint; the tween listener starts here only if
     * tweening is already enabled at construction.
     */
    init {
        disposables += layer.styleChanged.subscribe(::onStyleChanged)
        disposables += layer.effectiveOpacityChanged.subscribe { opacity ->
            dataBinder.customSource.changeOpacity(opacity)
            map.triggerRepaint()
        }
        disposables += layer.fadeInChanged.nullableSubscribe { range ->
            dataBinder.customSource.changeFadeIn(range)
            map.triggerRepaint()
        }
        disposables += layer.fadeOutChanged.nullableSubscribe { range ->
            dataBinder.customSource.changeFadeOut(range)
            map.triggerRepaint()
        }
        disposables += layer.filterChanged.subscribe { newFilter ->
            dataBinder.customSource.changeFilter(newFilter)
            map.triggerRepaint()
        }
        disposables += layer.blendingEnabledChanged.subscribe {
            dataBinder.customSource.changeBlendingEnabled(it)
        }
        if (layer.tweeningEnabled) {
            listenForTween()
        }
    }

    /**
     * The source is restyled before the raster layer's paint properties are reapplied; the raster
     * layer is reapplied only if it exists.
     */
    private fun onStyleChanged(newStyle: GridRasterStyle) {
        dataBinder.customSource.restyle(newStyle)
        mapboxLayer?.let { style(it) }
        layerGroup.updateStyle()
        map.triggerRepaint()
    }
}
