package com.weather.pangea.layer.grid

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Point
import com.weather.pangea.core.Size
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.lerp
import com.weather.pangea.core.nextId
import com.weather.pangea.core.internal.Logger
import com.weather.pangea.data.DataTile
import com.weather.pangea.data.RadarUnit
import com.weather.pangea.data.SunPackedData
import com.weather.pangea.data.findTileContaining
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.PushLayerDelegate
import com.weather.pangea.layer.PushLayerSupport
import com.weather.pangea.map.MapViewport
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.Source
import com.weather.pangea.source.Tileset
import com.weather.pangea.source.grid.SunPackedAxis
import com.weather.pangea.source.grid.SunPackedProduct
import com.weather.pangea.source.grid.TiledGridSource
import com.weather.pangea.source.grid.TiledPackedFetchOptions
import com.weather.pangea.source.grid.TiledPackedSource
import com.weather.pangea.source.grid.radarFloatAt
import com.weather.pangea.visual.PackedStyle
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.datetime.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A layer that renders gridded data from [TiledPackedSource].
 *
 * This layer supports both single frame datasets (where each request returns a single time step)
 * and time frame datasets (where each request returns the entire animation).
 *
 * ## Rendering Pipeline
 *
 * The layer uses a push-based rendering model where [PushLayerSupport] fetches the tiles to be
 * rendered from the source on [update] or [prefetch]. Then, the layer delegates to the [adapter] to render,
 * passing queried items relative to the current playhead time.
 *
 * ## Frame Modes
 *
 * The [singleFrameBehavior] property controls which frames are fetched:
 * - [PackedSingleFrameBehavior.DISABLED]: Fetches all frames
 * - [PackedSingleFrameBehavior.SINGLE_FRAME_FIRST]: Only fetches the current playhead frame
 * - [PackedSingleFrameBehavior.SINGLE_FRAME_ON_ANIMATION]: Only fetches the current playhead frame
 *
 * ## Interpolation
 *
 * Time interpolation between frames is controlled by [tweeningEnabled].
 * When enabled, the renderer blends between adjacent time steps as the playhead moves between frames.
 *
 * @param source The tiled packed data source containing the gridded data
 * @param productKey Identifier for the specific product/band to render from the source
 * @param style The visual style defining how data values are mapped to colors or effects
 * @param singleFrameBehavior The frame fetching mode. See [PackedSingleFrameBehavior].
 * @param blendingEnabled When true, tiles are fetched with blending enabled.
 *   Defaults to `true`.
 * @param downSampleFactor Controls tile resolution based on zoom level. Subtracted from the
 *   current zoom to get the tile zoom, which affects the packed tile pixel size. Defaults to `0`.
 *   - `0`: full resolution (current zoom = tile zoom)
 *   - `1`: half resolution (tile zoom = zoom - 1)
 *   - `2`: quarter resolution (tile zoom = zoom - 2)
 * @param filter List of value ranges to filter.
 * @param id Unique identifier for the layer
 * @param opacity Overall opacity of the layer, between 0.0 and 1.0
 * @param zoomRange Zoom levels at which this layer is visible.
 * @param timeRange Time range for which this layer should be available
 * @param slidingEnabled Whether this layer should be included in sliding operations
 * @param isAnimate Whether this layer animates during time changes
 * @param tweeningEnabled When true, the renderer will tween between time steps.
 * @param coroutineContext Defines the thread on which layer background work is processed.
 *   Defaults to `Dispatchers.Main`.
 *
 * @see TiledPackedSource
 * @see PackedAdapter
 */
class PackedLayer<StyleT: PackedStyle>(
    val source: TiledPackedSource,
    val productKey: String,
    style: StyleT,
    val downSampleFactor: Int = 0,
    blendingEnabled: Boolean = true,
    singleFrameBehavior: PackedSingleFrameBehavior = PackedSingleFrameBehavior.DISABLED,
    filter: List<DoubleRange> = emptyList(),
    id: String = nextId("grid-layer"),
    opacity: Double = 1.0,
    zoomRange: DoubleRange = DEFAULT_ZOOM_RANGE,
    timeRange: ComparableRange<Instant> = DEFAULT_TIME_RANGE,
    slidingEnabled: Boolean = true,
    isAnimate: Boolean = true,
    fadeIn: DoubleRange? = null,
    fadeOut: DoubleRange? = null,
    slot: LayerSlot = LayerSlot.TOP,
    tweeningEnabled: Boolean = false,
    coroutineContext: CoroutineContext = Dispatchers.Main,
) : Layer(
    id = id,
    opacity = opacity,
    zoomRange = zoomRange,
    timeRange = timeRange,
    slidingEnabled = slidingEnabled,
    isAnimate = isAnimate,
    fadeIn = fadeIn,
    fadeOut = fadeOut,
    slot = slot,
) {
    /**
     * Creates a PackedLayer with options object.
     */
    constructor(
        source: TiledPackedSource,
        productKey: String,
        style: StyleT,
        options: PackedLayerOptions,
    ) : this(
        source = source,
        productKey = productKey,
        style = style,
        downSampleFactor = options.downSampleFactor,
        blendingEnabled = options.blendingEnabled,
        singleFrameBehavior = options.singleFrameBehavior,
        filter = options.filter,
        id = options.id ?: nextId("grid-layer"),
        opacity = options.opacity,
        zoomRange = options.zoomRange,
        timeRange = options.timeRange,
        slidingEnabled = options.slidingEnabled,
        isAnimate = options.isAnimate,
        fadeIn = options.fadeIn,
        fadeOut = options.fadeOut,
        slot = options.slot,
        tweeningEnabled = options.tweeningEnabled,
    )

    /**
     * Creates a PackedLayer with default settings.
     */
    constructor(
        source: TiledPackedSource,
        productKey: String,
        style: StyleT,
    ) : this(
        source = source,
        productKey = productKey,
        style = style,
        isAnimate = true,
    )

    /**
     * SupervisorJob keeps one failed child job from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineContext)

    private val styleSource = createEventSource<StyleT>()
    var style by event(styleSource, style)

    private var disposables = CompositeDisposable()

    private var playheadDisposable: Disposable = EmptyDisposable

    private val blendingEnabledSource = createEventSource<Boolean>()
    var blendingEnabled by event(blendingEnabledSource, blendingEnabled)

    private val filterSource = createEventSource<List<DoubleRange>>()
    var filter by event(filterSource, filter)

    private val tweeningEnabledSource = createEventSource<Boolean>()
    var tweeningEnabled by event(tweeningEnabledSource, tweeningEnabled)

    private val singleFrameBehaviorSource = createEventSource<PackedSingleFrameBehavior>()
    var singleFrameBehavior by event(singleFrameBehaviorSource, singleFrameBehavior)

    private var lastRender: RenderData = RenderData(emptySet(), null, false)

    private class RenderData(
        internal val tiles: Set<DataTile<SunPackedData>>,
        private val time: Instant?,
        private val tweened: Boolean,
    ) {
        // Pairs each tile with the frame it would show at the render time, so a non-tweened render
        // repeats only when every tile would show a different frame. Moving the playhead within
        // one frame then costs nothing. This set is empty when the time is null.
        private val tilesTimes: Set<Pair<DataTile<SunPackedData>, Instant?>> by lazy(LazyThreadSafetyMode.NONE) {
            time?.let { instant ->
                tiles.map { dt -> dt to dt.data?.timeBefore(instant) }.toSet()
            } ?: emptySet()
        }

        // A switch between tweened and non-tweened rendering always counts as a new render. In
        // tweened mode any change of the exact time or of the tile set counts as new.
        internal fun isSameRender(other: RenderData): Boolean {
            if (tweened != other.tweened) return false
            return if (tweened) {
                time == other.time && tiles == other.tiles
            } else {
                tilesTimes == other.tilesTimes
            }
        }
    }

    override val sources: List<Source> = listOf(source)

    @InternalPangeaApi
    override var adapter: PackedAdapter<StyleT>? = null
        set(value) {
            if (value != field) {
                // The outgoing adapter is disposed before it is replaced, so two adapters never
                // coexist.
                field?.dispose()
                field = value

                // While the source is not ready, the source change subscription initializes and
                // renders instead.
                if (source.isReady) {
                    processSourceReady() // notifies the adapter we are ready
                    val tiles = currentTiles
                    // A new adapter has drawn nothing yet, so the previous render is cleared and
                    // the render below cannot be skipped as a duplicate. The tiles are read first
                    // because currentTiles comes from lastRender.
                    lastRender = RenderData(emptySet(), null, false) // invalidate render
                    render(tiles) // rerender
                }
            }
        }

    /** Raised when the style property changes. */
    val styleChanged: EventSource<StyleT> = styleSource

    /** Raised when the blendingEnabled property changes. */
    val blendingEnabledChanged: EventSource<Boolean> = blendingEnabledSource

    /** Raised when the filter property changes. */
    val filterChanged: EventSource<List<DoubleRange>> = filterSource

    /** Raised when the tweeningEnabled property changes. */
    val tweeningEnabledChanged: EventSource<Boolean> = tweeningEnabledSource

    /** Raised when the singleFrameBehavior property changes. */
    val singleFrameBehaviorChanged: EventSource<PackedSingleFrameBehavior> = singleFrameBehaviorSource

    private val refreshedSource = createEventSource<Unit>()

    /** Raised each time new tiles or a new time are passed to the adapter for drawing. */
    val refreshed: EventSource<Unit> = refreshedSource

    private fun triggerRefreshed() = refreshedSource.trigger(Unit)

    private val currentTiles: Set<DataTile<SunPackedData>>
        get() = lastRender.tiles

    /**
     * Determines whether to fetch a single frame vs all frames based on [singleFrameBehavior].
     * Returns true for [PackedSingleFrameBehavior.SINGLE_FRAME_FIRST] and
     * [PackedSingleFrameBehavior.SINGLE_FRAME_ON_ANIMATION] modes.
     */
    internal val shouldFetchSingleFrame: Boolean
        get() = singleFrameBehavior == PackedSingleFrameBehavior.SINGLE_FRAME_FIRST ||
            singleFrameBehavior == PackedSingleFrameBehavior.SINGLE_FRAME_ON_ANIMATION

    private val pushSupport = PushLayerSupport<List<DataTile<SunPackedData>>>(
        object : PushLayerDelegate<List<DataTile<SunPackedData>>> {
            override val tag = "PackedLayer"
            override val id = this@PackedLayer.id
            override val displayTime: Instant? get() = this@PackedLayer.displayTime
            override val preloadTime: Instant? get() = this@PackedLayer.preloadTime
            override val prefetchTime: Instant? get() = this@PackedLayer.prefetchTime
            override val isPreloading get() = this@PackedLayer.isPreloading

            override fun setLoading(isLoading: Boolean) {
                this@PackedLayer.setLoadingState(isLoading)
            }

            override fun render(data: List<DataTile<SunPackedData>>?, viewport: MapViewport) {
                val tiles = data ?: emptyList()
                // No payload is treated as no tiles, which renders an empty set.
                // Copying into a HashSet lets isSameRender compare tile sets by value.
                this@PackedLayer.render(HashSet(tiles))
            }

            override fun fetch(
                viewport: MapViewport,
                zoomLevel: Int,
                displayTime: Instant,
                token: Any?,
                callback: (FetchProgress<List<DataTile<SunPackedData>>>) -> Unit,
            ) = source.fetch(
                bounds = viewport.bounds,
                scale = zoomLevel,
                options = TiledPackedFetchOptions(
                    blend = blendingEnabled,
                    token = token,
                    isDataOwner = null,
                    atTime = if (shouldFetchSingleFrame) displayTime else null,
                    tileProvider = tileProvider,
                ),
                callback = callback,
            )

            // Preloading always fetches unblended and includes invalid tiles. A missing callback
            // is replaced by a no-op.
            override fun preload(
                viewport: MapViewport,
                zoomLevel: Int,
                preloadTime: Instant,
                token: Any?,
                callback: ((FetchProgress<List<DataTile<SunPackedData>>>) -> Unit)?,
            ) = source.fetch(
                bounds = viewport.bounds,
                scale = zoomLevel,
                options = TiledPackedFetchOptions(
                    blend = false,
                    includeInvalidTiles = true,
                    token = token,
                    isDataOwner = null,
                    atTime = if (shouldFetchSingleFrame) preloadTime else null,
                    tileProvider = tileProvider,
                ),
                callback = callback ?: {},
            )

            override fun describeProgress(progress: FetchProgress<List<DataTile<SunPackedData>>>) =
                "[requested: ${progress.requested}, cached: ${progress.cached}, " +
                        "completed: ${progress.completed}, pending: ${progress.pending}, " +
                        "failed: ${progress.failed}]"
        },
        scope = scope,
        failureCallback = { it?.run { markFailure(it) } ?: clearFailure() },
    )

    init {
        // A source change re-initializes the adapter, resets the display time and forces a full
        // update.
        disposables += source.changed.subscribe {
            processSourceReady()
            applyTimes()
            update(true)
        }
        disposables += tweeningEnabledChanged.subscribe { render(currentTiles) }
        // Covers a source that is already ready at construction, in which case no change event
        // triggers initialization.
        if (source.isReady) processSourceReady()

        disposables += singleFrameBehaviorChanged.subscribe { update(true) }
    }

    /**
     * Returns no tiles while the layer is not attached to a map.
     */
    internal val tileProvider: (GeoBounds, Int, IntRange, Size, TileScheme, (Int, Int, Int, Size) -> DataTile<SunPackedData>) -> List<DataTile<SunPackedData>> =
        { bounds, zoomLevel, tileZoomRange, tileSize, tileScheme, tileFactory ->
            map?.let { viewport ->
                if (downSampleFactor == 0) {
                    viewport.calculateTiles(
                        region = viewport.region.copy(bounds, zoomLevel.toDouble()),
                        zoomRange = tileZoomRange,
                        tileSize = tileSize,
                        tileScheme = tileScheme,
                        factory = tileFactory,
                    )
                } else {
                    // When downsampling is enabled, use a specific tile size based on the downsample factor.
                    // The edge is scaled by 2 ^ factor, with the factor capped at the zoom level.
                    val shift = downSampleFactor.coerceAtMost(zoomLevel)
                    // The edge is doubled once per shift. A 256 px tile with factor 2 at zoom 5
                    // becomes 1024 px. At zoom 1 the shift is capped to 1, giving 512 px.
                    val scaledWidth = tileSize.width.toInt() shl shift
                    val size = Size(
                        scaledWidth.toDouble(),
                        scaledWidth.toDouble(),
                    )
                    viewport.calculateTiles(
                        region = viewport.region.copy(bounds, zoomLevel.toDouble()),
                        zoomRange = tileZoomRange,
                        tileSize = size,
                        tileScheme = tileScheme,
                        factory = tileFactory,
                    ).map {
                        // The enlarged size is used only to choose tiles. The returned tiles carry
                        // the source's tileSize, which inspect later uses as the packed pixel
                        // size.
                        DataTile(
                            it.x,
                            it.y,
                            it.z,
                            tileSize, // Explicitly set the size to the tile size
                            it.time,
                            it.data,
                            it.state,
                            it.scheme,
                        )
                    }
                }
            }.orEmpty()
        }

    /**
     * Inspects one of the loaded tiles for [point] and calls [callback] with the result when available.
     *
     * Uses linear interpolation between the surrounding frames if [tweeningEnabled], otherwise
     * will return the value of the frame at or before the display time if it exists.
     *
     * @param point in view coordinates in pixels
     * @param callback the callback to invoke with the located data
     */
    fun inspect(point: Point, callback: (Double) -> Unit): Disposable {
        // Without a map, tile, product or display time, the callback receives NaN. The callback
        // always runs synchronously and nothing needs disposing.
        val geo = map?.convertToGeo(point)
        val tile = geo?.let { geo ->
            findTileContaining(currentTiles, geo)
        }
        val product = source.findProduct(productKey)
        val time = displayTime

        var data = Double.NaN
        if (tile != null && product != null && time != null && geo != null) {
            // The index is relative to the tile's stored size, which is the source tile size even
            // when downsampled.
            val index = TiledGridSource.calculatePixelIndex(
                geoPoint = geo,
                zoomLevel = tile.z,
                dimension = tile.size.width.toInt(),
            )

            val result = if (tweeningEnabled) {
                tweenInspect(tile, time, index, product)
            } else {
                // Without tweening, a missing earlier frame yields NaN.
                floatBeforeOrAt(tile, time, index, product)?.first ?: Double.NaN
            }
            data = result
        }
        callback(data)
        return EmptyDisposable
    }

    /**
     * Suspending form of [inspect] that returns the located data.
     */
    suspend fun awaitInspect(point: Point): Double = suspendCancellableCoroutine { continuation ->
        val disposable = inspect(point) { continuation.resume(it) }
        // inspect resumes synchronously, so this handler is normally registered after completion
        // and only disposes the empty disposable.
        continuation.invokeOnCancellation { disposable.dispose() }
    }

    private fun tweenInspect(tile: DataTile<SunPackedData>, time: Instant, index: Int, product: SunPackedProduct): Double {
        val before = floatBeforeOrAt(tile, time, index, product) ?: return Double.NaN
        // An exact frame match returns here. Without this, the matching "after" frame would have
        // the same time and the fraction would divide by zero.
        if (before.second == time) return before.first

        val after = floatAfterOrAt(tile, time, index, product)
        return when {
            // When there is no later frame, or it has no value, the earlier frame's value is held
            // rather than blended.
            after == null || after.first.isNaN() -> before.first
            else -> {
                // For example, frames at t and t + 10 min with a display time of t + 4 min give
                // 0.4.
                val fraction = (time - before.second) / (after.second - before.second)
                if (source.units == RadarUnit.PACKED) {
                    // Packed radar values: interpolate the part below 100 and keep the hundreds of the nearer frame
                    val decibelsBefore = before.first.toInt() % 100
                    val decibelsAfter = after.first.toInt() % 100
                    lerp(decibelsBefore.toDouble(), decibelsAfter.toDouble(), fraction) +
                            (if (fraction > 0.5) after.first else before.first).toInt() / 100 * 100
                } else {
                    lerp(before.first, after.first, fraction)
                }
            }
        }
    }

    private fun floatBeforeOrAt(tile: DataTile<SunPackedData>, time: Instant, index: Int, product: SunPackedProduct): Pair<Double, Instant>? {
        val data = tile.data ?: return null
        // Returns the value paired with the frame time it came from. It is null when the tile has
        // no data or timeBefore finds no frame.
        return data.timeBefore(time)?.let { atTime ->
            val float = if (product.units == RadarUnit.PACKED) {
                // Packed radar products are decoded with radarFloatAt instead of floatAt.
                data.radarFloatAt(index, product.packedFormat, atTime)
            } else {
                data.floatAt(index, product.packedFormat, atTime)
            }
            float.toDouble() to atTime
        }
    }

    private fun floatAfterOrAt(tile: DataTile<SunPackedData>, time: Instant, index: Int, product: SunPackedProduct): Pair<Double, Instant>? {
        val data = tile.data ?: return null
        // Null entries in times are skipped. The earliest frame at or after time is used.
        return data.times.filterNotNull().filter { it >= time }.minOrNull()?.let { atTime ->
            val float = if (product.units == RadarUnit.PACKED) {
                data.radarFloatAt(index, product.packedFormat, atTime)
            } else {
                data.floatAt(index, product.packedFormat, atTime)
            }
            float.toDouble() to atTime
        }
    }

    override fun doUpdate() {
        super.doUpdate()
        when {
            // Nothing is fetched until the source is ready and the layer is active.
            !source.isReady || !isActive -> {
                Logger.d("PackedLayer") { "$id: Skipping update due to source ready ${source.isReady} or layer active $isActive" }
            }
            // Only products packed along the time axis are supported. Other axes log an error and
            // skip the update.
            source.axis != SunPackedAxis.TIME -> {
                Logger.e("PackedLayer") { "$id: Cannot process non time packed products" }
            }
            else -> {
                map?.let {
                    pushSupport.doUpdate(it)
                    // Rendering after the push update lets playhead changes with unchanged tiles
                    // still reach the adapter. Duplicates are filtered in render.
                    render(currentTiles)
                }
            }
        }
    }

    override fun retry() {
        map?.let { pushSupport.retry(it) }
    }

    override fun prefetch() {
        when {
            !source.isReady || !isActive -> return
            source.axis != SunPackedAxis.TIME -> {
                Logger.e("PackedLayer") { "Cannot process non time packed products" }
                return
            }
        }
        map?.let {
            pushSupport.prefetch(it)
        }
    }

    override fun activate() {
        // Calling this again while active is a no-op, which avoids a second update.
        if (isActive) return
        super.activate()
        update()
    }

    override fun deactivate() {
        // Push work is stopped before the base class deactivates.
        pushSupport.deactivate()
        super.deactivate()
    }

    override fun dispose() {
        // Subscriptions go first so no events reach a layer that is being torn down.
        disposables.dispose()
        playheadDisposable.dispose()
        // The adapter setter disposes the current adapter.
        adapter = null
        blendingEnabledSource.complete()
        tweeningEnabledSource.complete()
        styleSource.complete()
        filterSource.complete()
        singleFrameBehaviorSource.complete()
        refreshedSource.complete()
        // Cancels any background fetch work still running in this layer's scope.
        scope.cancel()
        super.dispose()
    }

    override fun attach(map: MapViewport) {
        super.attach(map)
        // Re-renders whenever the animation playhead reports a tweened frame
        playheadDisposable.dispose()
        playheadDisposable = map.animator.playhead.frameTweened.subscribe { render(currentTiles) }
    }

    private fun processSourceReady() {
        // Without a matching product, the adapter is never initialized.
        val product = source.findProduct(productKey)
        product?.let {
            val tileset = source.run {
                Tileset(
                    zoomRange = zoomRange,
                    tileSize = tileSize,
                    tileScheme = tileScheme,
                    maximumBounds = maximumBounds,
                )
            }
            adapter?.initialize(product, tileset)
        }
    }

    internal fun render(tiles: Set<DataTile<SunPackedData>>) {
        val displayTime = displayTime
        // The animator's tween time is used only when tweening. Otherwise the render is keyed to
        // the display time.
        val tweenTime = map?.animator?.tweenTime?.takeIf { tweeningEnabled }

        val renderData = RenderData(tiles, tweenTime ?: displayTime, tweeningEnabled)
        // Unchanged renders skip the adapter call and the refresh notification.
        if (!renderData.isSameRender(lastRender)) {
            lastRender = renderData
            adapter?.render(tiles, displayTime, tweenTime)
            triggerRefreshed()
        }
    }
}
