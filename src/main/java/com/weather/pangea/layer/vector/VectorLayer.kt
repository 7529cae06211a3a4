package com.weather.pangea.layer.vector

import com.weather.pangea.core.Bounds
import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Point
import com.weather.pangea.core.Severity
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.nextId
import com.weather.pangea.data.Feature
import com.weather.pangea.layer.currentSequence
import com.weather.pangea.layer.earliestTime
import com.weather.pangea.layer.lastestTime
import com.weather.pangea.layer.logText
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.map.MapViewport
import com.weather.pangea.source.Source
import com.weather.pangea.source.grid.TiledGridSource
import com.weather.pangea.source.vector.VectorSource
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlinx.datetime.Instant

private const val TAG = "VectorLayer"

/**
 * A layer that renders vector features from a [VectorSource].
 *
 * Rendering is delegated to a [VectorAdapter], which is bound to the
 * tileset matching the layer's display time.
 *
 * @param source The [VectorSource] providing the tile data.
 * @param style The style JSON. Default: `"[]"`.
 * @param id Unique layer identifier. Default: auto-generated with
 *   prefix `"vector-layer"`.
 * @param opacity Layer opacity. Default: 1.0.
 * @param zoomRange Zoom levels where visible. Default: [Layer.DEFAULT_ZOOM_RANGE].
 * @param timeRange Time range of the layer. Default: [Layer.DEFAULT_TIME_RANGE].
 * @param slidingEnabled Whether sliding is enabled. Default: `true`.
 * @param fadeIn Fade-in range. Default: `null`.
 * @param fadeOut Fade-out range. Default: `null`.
 * @param slot Render-order slot. Default: [LayerSlot.TOP].
 */
@OptIn(InternalPangeaApi::class)
class VectorLayer @JvmOverloads constructor(
    /**
     * The vector tile source backing this layer.
     */
    val source: VectorSource,

    /**
     * The initial style JSON string.
     *
     * Default: `"[]"` — an empty JSON array.
     */
    style: String = "[]",

    id: String = nextId("vector-layer"),
    opacity: Double = 1.0,
    zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
    timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    slidingEnabled: Boolean = true,
    fadeIn: DoubleRange? = null,
    fadeOut: DoubleRange? = null,
    slot: LayerSlot = LayerSlot.TOP,
) : Layer(
    id = id,
    opacity = opacity,
    zoomRange = zoomRange,
    timeRange = timeRange,
    slidingEnabled = slidingEnabled,
    isAnimate = false,
    fadeIn = fadeIn,
    fadeOut = fadeOut,
    slot = slot,
) {
    /**
     * Convenience secondary constructor taking an options object
     * instead of individual parameters.
     */
    constructor(
        source: VectorSource,
        options: VectorLayerOptions,
    ) : this(
        source = source,
        style = options.style ?: "[]",
        id = options.id ?: nextId("vector-layer"),
        opacity = options.opacity,
        zoomRange = options.zoomRange,
        timeRange = options.timeRange,
        slidingEnabled = options.slidingEnabled,
        fadeIn = options.fadeIn,
        fadeOut = options.fadeOut,
        slot = options.slot,
    )
    // ------------------------------------------------------------
    // Style (with event emission)
    // ------------------------------------------------------------

    /**
     * Backing event source for [styleChanged].
     */
    private val styleSource = createEventSource<String>()

    /**
     * The style JSON string.
     *
     * Changes are emitted through [styleChanged].
     */
    var style: String by event(styleSource, style)

    /**
     * Observable event source for style changes.
     *
     * Subscribe for push notification when [style] changes.
     */
    val styleChanged: EventSource<String> get() = styleSource

    // ------------------------------------------------------------
    // Adapter
    // ------------------------------------------------------------

    /**
     * The platform-specific rendering adapter.
     *
     * Released in [dispose].
     */
    @InternalPangeaApi
    override var adapter: VectorAdapter? = null

    // ------------------------------------------------------------
    // Layer abstract implementation
    // ------------------------------------------------------------

    override val sources: List<Source> = listOf(source)

    /**
     * Holds the source subscription made in attach. It is cleared on removal from the map so a
     * later attach can reuse it, and disposed for good in dispose.
     */
    private val updateDisposables = CompositeDisposable()

    /**
     * No-op for vector layers.
     */
    override fun retry() {
    }

    override fun attach(map: MapViewport) {
        super.attach(map)
        // Applies the current visibility as soon as the layer is attached, before any update has
        // run. Nothing happens while there is no adapter.
        adapter?.setLayersVisibility(isVisible)
        // Every source change forces an update so the adapter picks up the new tileset. A second
        // attach without removeFromMap in between adds a second subscription.
        updateDisposables += source.changed.subscribe { update(true) }
    }

    override fun doUpdate() {
        super.doUpdate()
        // Until the source is ready nothing is logged, bound or hidden. The change subscription
        // triggers another update later.
        if (!source.isReady) return
        val displayTime = this.displayTime
        val severity = Severity.Verbose
        // The message, and the tileset lookup inside it, are built only when verbose logging is
        // enabled.
        if (PangeaLogConfig.minSeverity <= severity) {
            val message = if (source is TiledGridSource) {
                val tileset = if (displayTime != null) source.findTileset(displayTime) else null
                val earliestTime = source.currentSequence?.times?.lastOrNull()?.earliestTime
                val lastestTime = source.currentSequence?.times?.firstOrNull()?.lastestTime
                "$id: Updating display to ${tileset?.time?.logText} for $displayTime sources time ranges are [" +
                    "$earliestTime, $lastestTime]"
            } else {
                "$id: Updating to display $displayTime "
            }
            val tag = "${PangeaLogConfig.tag}: $TAG"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, message, tag, null)
            }
        }
        // With no display time the layers are hidden and the previous binding is left in place
        // rather than unbound.
        adapter?.setLayersVisibility(displayTime != null)
        if (displayTime != null) {
            adapter?.bind(source.findTileset(displayTime))
        }
    }

    override fun removeFromMap() {
        // Dropped before the base removal so a source change during or after removal cannot start
        // another update.
        updateDisposables.clear()
        super.removeFromMap()
    }

    // ------------------------------------------------------------
    // Feature inspection
    // ------------------------------------------------------------

    /**
     * Finds vector features at a point.
     *
     * Queries the adapter for features at [point]. Without an
     * adapter, the callback receives an empty list.
     *
     * @param point The coordinate to query.
     * @param callback Handler for the found features.
     * @returns A [com.weather.pangea.core.Disposable] to cancel the
     *   query.
     */
    fun inspect(point: Point, callback: (List<Feature>) -> Unit): Disposable =
        inspect(Bounds(point.x, point.y, point.x, point.y), callback)

    /**
     * Finds vector features within a bounding box.
     *
     * @param bounds The bounding box to query.
     * @param callback Handler for the found features.
     * @returns A [com.weather.pangea.core.Disposable] to cancel the
     *   query.
     */
    fun inspect(bounds: Bounds, callback: (List<Feature>) -> Unit): Disposable {
        // Copied to a local so the null check and the call see the same adapter, since a mutable
        // property cannot be smart-cast.
        val currentAdapter = adapter
        if (currentAdapter == null) {
            // The callback runs synchronously, before this method returns, and the caller gets a
            // disposable that does nothing.
            callback(emptyList())
            return EmptyDisposable
        }
        return currentAdapter.findVectors(bounds, callback)
    }

    /**
     * Suspend version of [inspect] for use in coroutine-based code.
     *
     * Cancelling the coroutine disposes the underlying query.
     *
     * @param point The coordinate to query.
     * @return The features found at [point].
     */
    suspend fun awaitInspect(point: Point): List<Feature> =
        suspendCancellableCoroutine { continuation ->
            val disposable = inspect(point) { features ->
                continuation.resume(features)
            }
            // Disposing the query on cancellation stops the adapter from delivering features
            // nobody is waiting for. If the callback already ran synchronously, the continuation
            // is resumed before this handler is registered.
            continuation.invokeOnCancellation {
                disposable.dispose()
            }
        }

    /**
     * Suspend version of [inspect] for use in coroutine-based code.
     *
     * @param bounds The bounding box to query.
     * @return The features found within [bounds].
     */
    suspend fun awaitInspect(bounds: Bounds): List<Feature> =
        suspendCancellableCoroutine { continuation ->
            val disposable = inspect(bounds) { features ->
                continuation.resume(features)
            }
            // Disposing the query on cancellation stops the adapter from delivering features
            // nobody is waiting for.
            continuation.invokeOnCancellation {
                disposable.dispose()
            }
        }

    // ------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------

    override fun dispose() {
        // Complete the style events, drop subscriptions and release the adapter.
        styleSource.complete()
        // Subscriptions go first so a source change cannot reach the adapter while it is being
        // released.
        updateDisposables.dispose()
        adapter?.dispose()
        // Cleared so a later inspect returns an empty list instead of querying a disposed adapter.
        adapter = null
        super.dispose()
    }
}
