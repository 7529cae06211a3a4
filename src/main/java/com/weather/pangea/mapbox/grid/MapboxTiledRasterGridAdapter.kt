/*
 * Renders a tiled grid source through one grid tile layer, with an optional tweening mode that
 * interpolates between frames by animation time. Without tweening, bind and prefetch defer to the
 * base adapter. With tweening, the whole display data sequence is bound, and a frameTweened
 * subscription recomputes a fractional frame index on each tick. The init block creates the layer
 * hidden, applies palette, interpolation and filter, finishes initialization and then listens for
 * style and filter changes. tweenDisposable holds the tween subscription and is disposed when a
 * bind runs with tweening off or when the adapter is disposed.
 */
package com.weather.pangea.mapbox.grid

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.Point
import com.weather.pangea.data.RadarUnit
import com.weather.pangea.layer.grid.GridLayer
import com.weather.pangea.layer.grid.GridTileFrameData
import com.weather.pangea.mapbox.AbstractMapboxViewport
import com.weather.pangea.mapbox.internal.RendererGridTileLayer
import com.weather.pangea.mapbox.internal.mapboxFactory
import com.weather.pangea.mapbox.internal.setDataInterpolation
import com.weather.pangea.mapbox.renderer.dataTime
import com.weather.pangea.source.Tileset
import com.weather.pangea.source.grid.TiledGridSource
import com.weather.pangea.visual.GridRasterStyle
import kotlin.coroutines.CoroutineContext
import kotlinx.datetime.Instant

internal class MapboxTiledRasterGridAdapter(
    map: AbstractMapboxViewport,
    layer: GridLayer<GridRasterStyle>,
    source: TiledGridSource,
    mainCoroutineContext: CoroutineContext,
) : AbstractMapboxTiledGridAdapter<RendererGridTileLayer, GridRasterStyle>(
    map,
    layer,
    source,
    "${layer.id}_grid",
    mainCoroutineContext,
) {

    private var tweenDisposable: Disposable = EmptyDisposable
    /**
     * Last display frame data bound in tweening mode; configureTween reads its sequence on every
     * tween tick.
     */
    private var displayFrameData = GridTileFrameData(null, emptyList(), emptyList())

    init {
        val gridTileLayer = mapboxFactory.createGridTileLayer(dataBinder.layerIO).also { it.hide() }

        gridTileLayer.configurePalette(layer.style.palette)
        gridTileLayer.setDataInterpolation(layer.style.interpolation)

        if (layer.filter.isNotEmpty()) {
            mapboxFactory.createDataFilter(layer.filter)
                .use(gridTileLayer::setFilter)
        }

        finishInitialization(gridTileLayer)

        disposables += layer.styleChanged
            .subscribe {
                rendererLayer.configurePalette(it.palette)
                rendererLayer.setDataInterpolation(it.interpolation)
                map.triggerRepaint()
            }

        disposables += layer.filterChanged
            .subscribe { f ->
                when {
                    f.isEmpty() -> rendererLayer.setFilter(null)
                    else -> mapboxFactory.createDataFilter(f).use(rendererLayer::setFilter)
                }
                map.triggerRepaint()
            }

        // The tween subscription is made at construction only when tweening is on.
        if (layer.tweeningEnabled) {
            listenForTween()
        }
    }

    override fun bind(display: GridTileFrameData, loading: GridTileFrameData) {
        // Synced on every bind, so a change to layer.tweeningEnabled takes effect at the next
        // bind.
        rendererLayer.tweeningEnabled = layer.tweeningEnabled

        if (layer.tweeningEnabled) {
            bindTweening(display, loading)
        } else {
            // Stops the tween subscription, so frameTweened no longer changes tween times or
            // visibility.
            tweenDisposable.dispose()
            super.bind(display, loading)
        }
    }

    override fun reconfigureLayer(tileset: Tileset) {
        // Radar mode is on only when the source units are RadarUnit.COMBINED, and it is set before
        // the base reconfiguration runs.
        rendererLayer.isRadar = layer.source.units == RadarUnit.COMBINED
        super.reconfigureLayer(tileset)
    }

    private fun bindTweening(display: GridTileFrameData, loading: GridTileFrameData) {
        if (tweenDisposable.isDisposed) {
            listenForTween()
        }

        // Loading is bound before display.
        dataBinder.bindLoading(loading.dataSequence)

        // Stored before configureTween, which reads it.
        displayFrameData = display
        // An empty display sequence hides the layer. Otherwise the tween is computed for the new
        // frames, the first tileset configures the layer, and the whole sequence is bound.
        display.dataSequence.firstOrNull()?.let {
            configureTween()
            configure(it)
            dataBinder.bindDisplay(display.dataSequence)
        } ?: rendererLayer.hide()

        map.triggerRepaint()
    }

    private fun listenForTween() {
        // Each tick recomputes the fractional frame from map.animator.tweenTime and repaints.
        tweenDisposable = map.animator.playhead.frameTweened.subscribe {
            configureTween()
            map.triggerRepaint()
        }
    }

    private fun configureTween() {
        // Needed because calculateTweenFrame calls first() and last(), which throw on an empty
        // list.
        if (displayFrameData.dataSequence.isEmpty()) {
            rendererLayer.hide()
            return
        }

        val tween = calculateTweenFrame(displayFrameData.dataSequence, map.animator.tweenTime)
        // Negative means the time lies outside the sequence and is not valid for the edge frame,
        // so nothing is drawn.
        if (tween < 0) {
            rendererLayer.hide()
        } else {
            rendererLayer.setTweenTimes(displayFrameData.dataSequence.map { it.dataTime }, tween)
            rendererLayer.show()
        }
    }

    /**
     * Returns the fractional frame index for [time] within the sequence, or -1 when the time
     * lies outside the sequence and is not valid for its first or last frame.
     */
    private fun calculateTweenFrame(sequence: List<Tileset>, time: Instant): Double {
        val frameTimes = sequence.map { it.dataTime }
        val toEpochMilliseconds = time.toEpochMilliseconds()

        if (toEpochMilliseconds < frameTimes.first()) {
            // Before the first frame, a null time window or one that validates the time clamps the
            // index to 0.
            return if (sequence.first().time?.validate(time) != false) {
                0.0
            } else {
                -1.0
            }
        }

        // At or after the last frame, the index clamps to lastIndex under the same check. Equality
        // lands here, so frame + 1 below stays in range.
        if (toEpochMilliseconds >= frameTimes.last()) {
            return if (sequence.last().time?.validate(time) != false) {
                sequence.lastIndex.toDouble()
            } else {
                -1.0
            }
        }

        // Here first <= time < last, so the found frame is below lastIndex.
        val frame = frameTimes.indexOfLast { it <= toEpochMilliseconds }

        val startTime = frameTimes[frame]
        val endTime = frameTimes[frame + 1]

        // Example: frame times 1000, 2000 and 4000 with time 3000 give frame 1, and 1 + (3000 -
        // 2000) / (4000 - 2000) = 1.5.
        return frame + (toEpochMilliseconds - startTime).toDouble() / (endTime - startTime)
    }

    override fun prefetch(frameData: GridTileFrameData) {
        if (layer.tweeningEnabled) {
            // Prefetches the whole sequence, matching what bindTweening binds.
            dataBinder.prefetch(frameData.dataSequence)
        } else {
            super.prefetch(frameData)
        }
    }

    override fun inspect(point: Point, callback: (Double) -> Unit): Disposable {
        // Off-map points or missing values become NaN; the callback runs synchronously.
        val value = map.convertToGeoPoint(point)?.let {
            rendererLayer.getValue(it.latitude, it.longitude)?.toDouble()
        } ?: Double.NaN
        callback(value)
        return EmptyDisposable
    }

    override fun dispose() {
        // Stopping the tween subscription first means frameTweened no longer drives the layer
        // during base disposal.
        tweenDisposable.dispose()
        super.dispose()
    }
}
