/*
 * Keeps the overlays of one OverlaySource drawn through the layer's adapter. The init block
 * subscribes to source events for the layer's whole lifetime, while attach adds zoom and
 * visibility subscriptions tied to the current map. Per-overlay changes are sent to the adapter
 * one at a time, and notifyUpdate batches the follow-up processing into a single coroutine launch
 * on the given context. dispose tears down both subscription groups and the coroutine scope.
 */
package com.weather.pangea.layer.overlay

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.flatMapWithRemove
import com.weather.pangea.core.flatten
import com.weather.pangea.core.mergeWith
import com.weather.pangea.core.nextId
import com.weather.pangea.core.toEventSource
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.map.MapViewport
import com.weather.pangea.overlay.Overlay
import com.weather.pangea.source.Source
import com.weather.pangea.source.overlay.OverlaySource
import com.weather.pangea.time.FrameChangingEvent
import com.weather.pangea.visual.CircleScale
import com.weather.pangea.visual.ImageScale
import com.weather.pangea.visual.LineScale
import com.weather.pangea.visual.PolygonScale
import com.weather.pangea.visual.TextScale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant

class OverlayLayer @JvmOverloads constructor(
    val source: OverlaySource,
    id: String = nextId("overlay-layer"),
    coroutineContext: CoroutineContext = Dispatchers.Main,
    opacity: Double = 1.0,
    zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
    timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    slidingEnabled: Boolean = true,
    fadeIn: DoubleRange? = null,
    fadeOut: DoubleRange? = null,
    slot: LayerSlot = LayerSlot.TOP,
    circleScale: CircleScale = CircleScale.DEFAULT,
    lineScale: LineScale = LineScale.DEFAULT,
    imageScale: ImageScale = ImageScale.DEFAULT,
    textScale: TextScale = TextScale.DEFAULT,
    polygonScale: PolygonScale = PolygonScale.DEFAULT
) : ShapeLayer(
        id, opacity, zoomRange, timeRange, slidingEnabled, false, fadeIn, fadeOut, slot, circleScale, lineScale, imageScale, textScale, polygonScale
    ) {

    /**
     * A null options id falls back to a freshly generated overlay-layer id.
     */
    constructor(source: OverlaySource, options: OverlayLayerOptions) : this(
        source,
        options.id ?: nextId("overlay-layer"),
        options.coroutineContext,
        options.opacity,
        options.zoomRange,
        options.timeRange,
        options.slidingEnabled,
        options.fadeIn,
        options.fadeOut,
        options.slot,
        options.circleScale,
        options.lineScale,
        options.imageScale,
        options.textScale,
        options.polygonScale
    )

    override val sources: List<Source> = listOf(source)
    private val cacheDisposables = CompositeDisposable()
    private var viewportDisposables = CompositeDisposable()
    /**
     * -1 until attach stores the map's integer zoom level.
     */
    private var lastZoom = -1
    private var overlayUpdatesPending = false
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later batches.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineContext)

    init {
        // Merging in the current overlays means overlays already in the source at construction are
        // watched, not only ones added later.
        val addedOverlays = source.added.flatten().mergeWith(source.overlays.toEventSource())
        val removedOverlays = source.removed.flatten()
        cacheDisposables += addedOverlays.flatMapWithRemove(removedOverlays) { overlay ->
            overlay.changed
        }.subscribe {
            adapter?.updateOverlay(it)
            notifyUpdate()
        }

        cacheDisposables += removedOverlays.subscribe {
            adapter?.removeOverlay(it)
        }

        cacheDisposables += source.changed.subscribe {
            // Nothing is redrawn while hidden; the isVisibleChanged subscription in attach redraws
            // when the layer is shown again.
            if (isVisible) adapter?.renderOverlays(source.overlays)
        }
    }

    override val currentOverlays: Set<Overlay>
        get() = if (isVisible) source.overlays else emptySet()

    private fun notifyUpdate() {
        // Coalesces bursts: three overlay changes before the launched coroutine runs produce one
        // processUpdates call.
        if (!overlayUpdatesPending) {
            overlayUpdatesPending = true

            scope.launch {
                adapter?.processUpdates()
                // Cleared only after processing, so the next change schedules a fresh batch.
                overlayUpdatesPending = false
            }
        }
    }

    override fun attach(map: MapViewport) {
        super.attach(map)

        // Re-attaching drops the previous map's subscriptions, so zoom and visibility handlers are
        // never doubled.
        viewportDisposables.dispose()
        viewportDisposables = CompositeDisposable()
        viewportDisposables += map.zoomed.subscribe {
            // Compares truncated zoom, so moving from 5.2 to 5.9 does nothing while reaching 6.0
            // calls processZoomChange.
            if (it.zoomLevel.toInt() != lastZoom) {
                lastZoom = it.zoomLevel.toInt()
                adapter?.processZoomChange()
            }
        }
        // Seeded from the map after subscribing so the first zoom event within the same integer
        // level is ignored.
        lastZoom = map.zoomLevel.toInt()

        if (isVisible) adapter?.renderOverlays(source.overlays)
        viewportDisposables += isVisibleChanged.subscribe {
            // Hiding renders an empty set instead of removing overlays one by one.
            adapter?.renderOverlays(if (it) source.overlays else emptySet())
        }
    }

    override fun onFrameChanging(map: MapViewport, event: FrameChangingEvent) {
        // Do nothing.
    }

    override fun retry() {
        // Do nothing.
    }

    override fun dispose() {
        cacheDisposables.dispose()
        viewportDisposables.dispose()
        // Cancelling the scope drops any batch still waiting to run.
        scope.cancel()
        super.dispose()
    }
}
