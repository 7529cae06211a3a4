/*
 * Shows radar sweeps by driving a PushLayerSupport with a private delegate that builds
 * RadarFetchOptions from the current sweepAngles and findClosestSweepAngles, calls the
 * RadarSource, and passes the results to the adapter through bind. Changes to the source, sweep
 * angles or closest-angle flag call update with dataChanged = true, while style and adapter
 * changes call plain update. doUpdate and prefetch hand work to pushSupport only while the source
 * is ready, the layer is active and a map is attached. With no map, doUpdate clears the loading
 * state and binds an empty list. dispose stops subscriptions and coroutines before disposing the
 * adapter and completing the event sources.
 */
package com.weather.pangea.layer.radar

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Maybe
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.internal.Logger
import com.weather.pangea.core.nextId
import com.weather.pangea.core.optionalEvent
import com.weather.pangea.data.RadarSweep
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.PushLayerDelegate
import com.weather.pangea.layer.PushLayerSupport
import com.weather.pangea.map.MapViewport
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.Source
import com.weather.pangea.source.radar.RadarFetchOptions
import com.weather.pangea.source.radar.RadarSource
import com.weather.pangea.visual.RadarStyle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.datetime.Instant

private const val TAG = "RadarLayer"

/**
 * Layer that visualizes radar sweeps on a map.
 *
 * Data is fetched from a [RadarSource]. Use [sweepAngles] to request specific sweep angles and
 * [findClosestSweepAngles] to control angle selection behavior when [sweepAngles] is specified.
 *
 * @property source Radar data source providing the radar sweeps.
 * @param initialStyle Initial visual configuration for radar rendering.
 * @param id Unique identifier for this layer.
 * @param isAnimate Whether this layer supports temporal animation.
 * @see RadarSweep for the underlying data type.
 * @see Layer for base layer functionality.
 */
@ExperimentalPangeaApi
class RadarLayer(
    val source: RadarSource,
    initialStyle: RadarStyle,
    id: String = nextId("radar-layer"),
    opacity: Double = 1.0,
    zoomRange: DoubleRange = DEFAULT_ZOOM_RANGE,
    timeRange: ComparableRange<Instant> = DEFAULT_TIME_RANGE,
    slidingEnabled: Boolean = true,
    isAnimate: Boolean = true,
    fadeIn: DoubleRange? = null,
    fadeOut: DoubleRange? = null,
    slot: LayerSlot = LayerSlot.TOP
) : Layer(
    id = id,
    opacity = opacity,
    zoomRange = zoomRange,
    timeRange = timeRange,
    slidingEnabled = slidingEnabled,
    isAnimate = isAnimate,
    fadeIn = fadeIn,
    fadeOut = fadeOut,
    slot = slot
) {

    /**
     * Private emitter; the public styleChanged exposes it only as an EventSource.
     */
    private val _styleChanged = createEventSource<RadarStyle>()

    val styleChanged: EventSource<RadarStyle>
        get() = _styleChanged

    /**
     * Calls plain update(), unlike the subscriptions in init, which pass dataChanged = true.
     */
    var style: RadarStyle by event(_styleChanged, initialStyle) {
        update()
    }

    private val _sweepAnglesChanged = createEventSource<Maybe<List<Double>>>()

    val sweepAnglesChanged: EventSource<Maybe<List<Double>>>
        get() = _sweepAnglesChanged

    /**
     * Has no setter callback; the subscription in init reacts to changes instead. The current
     * value, null included, is read at each fetch and preload.
     */
    var sweepAngles: List<Double>? by optionalEvent(_sweepAnglesChanged, null)

    private val _findClosestSweepAnglesChanged = createEventSource<Boolean>()

    val findClosestSweepAnglesChanged: EventSource<Boolean>
        get() = _findClosestSweepAnglesChanged

    /**
     * Forwarded as findClosestAngle on every fetch and preload; a change triggers a data update
     * through init.
     */
    var findClosestSweepAngles: Boolean by event(_findClosestSweepAnglesChanged, true)

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and Dispatchers.Main runs
     * push work on the main thread; dispose cancels the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Reads times and preload state live from the layer through getters, so pushSupport always
     * sees current values rather than copies taken at construction.
     */
    private val radarSweepPushDelegate = object : PushLayerDelegate<List<RadarSweep>> {

        override val id: String
            get() = this@RadarLayer.id

        override val tag: String
            get() = TAG

        override val displayTime get() = this@RadarLayer.displayTime

        override val preloadTime get() = this@RadarLayer.preloadTime

        override val prefetchTime get() = this@RadarLayer.prefetchTime

        override val isPreloading get() = this@RadarLayer.isPreloading

        // Ignores viewport, zoomLevel and token: the request depends only on time and the angle
        // settings read at call time.
        override fun fetch(
            viewport: MapViewport,
            zoomLevel: Int,
            time: Instant,
            token: Any?,
            callback: (FetchProgress<List<RadarSweep>>) -> Unit
        ): FetchProgress<List<RadarSweep>>? = source.fetch(
            options = RadarFetchOptions(
                time = time,
                sweepAngles = sweepAngles,
                findClosestAngle = findClosestSweepAngles
            ),
            callback = callback
        )

        // Builds the same options as fetch. A null callback is replaced with a no-op lambda
        // because source.fetch takes a non-null callback here.
        override fun preload(
            viewport: MapViewport,
            zoomLevel: Int,
            time: Instant,
            token: Any?,
            callback: ((FetchProgress<List<RadarSweep>>) -> Unit)?,
        ): FetchProgress<List<RadarSweep>>? = source.fetch(
            options = RadarFetchOptions(
                time = time,
                sweepAngles = sweepAngles,
                findClosestAngle = findClosestSweepAngles
            ),
            callback = callback ?: {}
        )

        override fun setLoading(isLoading: Boolean) {
            this@RadarLayer.setLoadingState(isLoading)
        }

        // A null result is bound as an empty list, so the adapter always receives a list.
        override fun render(data: List<RadarSweep>?, viewport: MapViewport) {
            adapter?.bind(data ?: emptyList())
        }

        // Produces log text such as "[requested: 2, cached: 1, completed: 1, pending: 1, failed:
        // 0] with 3 radar sweep".
        override fun describeProgress(progress: FetchProgress<List<RadarSweep>>): String =
            "[requested: ${progress.requested}, cached: ${progress.cached}, completed: ${progress.completed}, pending: ${progress.pending}, failed: ${progress.failed}]" +
                    " with ${(progress.result as List<*>).size} radar sweep"
    }

    /**
     * Declared after radarSweepPushDelegate because property initializers run in order; declared
     * earlier, it would receive an uninitialized delegate.
     */
    private val pushSupport = PushLayerSupport(radarSweepPushDelegate, scope)

    /**
     * Holds the subscriptions made in init so that dispose can stop them together.
     */
    private val updateDisposables = CompositeDisposable()

    @InternalPangeaApi
    override var adapter: RadarAdapter? = null
        set(value) {
            // Assigning the same adapter again does nothing; only a real change triggers update.
            if (field != value) {
                field = value
                update()
            }
        }

    /**
     * All three triggers mark the data as changed, so angle or source changes reach pushSupport as
     * new data rather than as a redraw.
     */
    init {
        updateDisposables += source.changed.subscribe { update(dataChanged = true) }
        updateDisposables += sweepAnglesChanged.subscribe { update(dataChanged = true) }
        updateDisposables += findClosestSweepAnglesChanged.subscribe { update(dataChanged = true) }
    }

    override val sources: List<Source> get() = listOf(source)

    override fun retry() {
        super.retry()
        // Retries push work only when a map is attached.
        map?.let { pushSupport.retry(it) }
    }

    override fun doUpdate() {
        super.doUpdate()
        // Both conditions are required; an unready source or an inactive layer falls through to
        // the skip path below.
        if (source.isReady && isActive) {
            map?.let { pushSupport.doUpdate(it) }
            return
        }
        Logger.d(TAG) { "$id: Skipping update due to source ready ${source.isReady} or layer active $isActive" }
        // A local copy reads map only once.
        val map = map
        // With a map attached but the source not ready or the layer inactive, nothing is cleared
        // and the sweeps already bound stay as they are.
        if (map == null) {
            // Without a map there is nothing to show, so clear the loading state and the rendered sweeps
            setLoadingState(false)
            adapter?.bind(emptyList())
        }
    }

    /**
     * Prefetches data when the source is ready and the layer is active.
     *
     * @see Layer.prefetch for base prefetch behavior.
     */
    override fun prefetch() {
        super.prefetch()
        // Same gate as doUpdate, but nothing is cleared when it fails.
        if (source.isReady && isActive) {
            map?.let { pushSupport.prefetch(it) }
        }
    }

    override fun activate() {
        super.activate()
        // Needed because doUpdate does nothing while the layer is inactive; activation has to
        // prompt a fresh update.
        update()
    }

    override fun deactivate() {
        // Push work stops before the base class deactivates the layer.
        pushSupport.deactivate()
        super.deactivate()
    }

    override fun dispose() {
        // Subscriptions and the scope are stopped first, so no source or angle event and no
        // pending coroutine reaches the adapter after it is disposed. Setting adapter to null
        // still goes through its setter and calls update().
        updateDisposables.dispose()
        scope.cancel()
        adapter?.dispose()
        adapter = null
        // Completing the event sources ends their streams for any remaining subscribers.
        _styleChanged.complete()
        _sweepAnglesChanged.complete()
        _findClosestSweepAnglesChanged.complete()
        super.dispose()
    }
}
