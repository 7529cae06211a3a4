/*
 * Draws the features of a FeatureSource as styled map shapes, with optional filtering, sorting,
 * decluttering, clustering, deduping and blending. A PushLayerSupport drives fetching: on each
 * update or prefetch it asks the source for data and calls back into render, which either shows a
 * feature set or hides everything. Shown features are kept in currentFeatures and passed to
 * FeatureProcessPipeline, whose result goes to FeatureRenderer to become overlays. Setting changes
 * fire event sources, and the subscriptions made in attach either refilter the kept features or
 * run a full update. Those subscriptions are dropped in removeFromMap and disposed in dispose.
 */
package com.weather.pangea.layer.feature

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.Maybe
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Severity
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.merge
import com.weather.pangea.core.nextId
import com.weather.pangea.core.optionalEvent
import com.weather.pangea.data.Feature
import com.weather.pangea.data.FeatureClusterer
import com.weather.pangea.data.Temporal
import com.weather.pangea.geography.Declutterer
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.PushLayerSupport
import com.weather.pangea.layer.logText
import com.weather.pangea.layer.overlay.ShapeLayer
import com.weather.pangea.map.MapRegion
import com.weather.pangea.map.MapViewport
import com.weather.pangea.overlay.Overlay
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.Source
import com.weather.pangea.source.feature.FeatureSource
import com.weather.pangea.visual.CircleScale
import com.weather.pangea.visual.ImageScale
import com.weather.pangea.visual.LineScale
import com.weather.pangea.visual.PolygonScale
import com.weather.pangea.visual.TextScale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.datetime.Instant

import kotlin.coroutines.CoroutineContext
import kotlin.math.floor

/**
 * Stylized [ShapeLayer] of [Feature]s.
 * @constructor
 * @param source [FeatureSource] that provides [Feature]s to plot.
 * @param featureStyler [FeatureStyler] that creates shape styles for [Feature]s.
 * @param featureFilterer filter use to exclude [Feature]s from plotting.
 * @param featureComparator comparator used to sort [Feature]s before plotting. Plotting begins at the first [Feature]
 * in order which defaults to higher weighted features first [Feature.weight].
 * @param featureDeclutterer decluttering algorithm used to exclude [Feature]s from plotting.
 * @param clusterEnabled enables clustering.
 * @param clusterSpread distances between [Feature]s that defines when they will be clustered.
 * Ignored if cluster is not enabled. Defaults to [DEFAULT_CLUSTER_SPREAD].
 * @param clusterStyler cluster styler. Ignored if cluster is not enabled. Defaults to [DefaultClusterStyler]
 * @param clusterMinimumPoints minimum number of points to cluster. Defaults to 2.
 * @param clusterMaximumZoomLevel maximum map zoom level for clustering to apply. Defaults to 25.
 * @param backgroundThreshold will perform some filtering/styling operations on a background thread if the
 * number of [Feature]s is above this level. Defaults to 200.
 * @param dedupingEnabled enables deduping of [Feature]s. Default to true.
 * @param blendingEnabled enables blending of [Feature]s. Default to true.
 * @param id unique identifier. Defaults to a generated id.
 * @param opacity [Layer] opacity.
 * @param zoomRange enabled zooms levels where [Layer]s will be plotted.
 * @param timeRange time range of the [Layer].
 * @param slidingEnabled indicates that a sliding display time is supported.
 * @param backgroundContext background coroutine context used when processing a large amount of [Feature]s.
 * Defaults to [Dispatchers.Default].
 * @param coroutineContext default coroutine context. Defaults to [Dispatchers.Main].
 * @param isAnimate indicates if supported plotting should be animated. Defaults to true.
 * @param fadeIn range of zooms where plotting will fade in. Defaults to null.
 * @param fadeOut range of zooms where plotting will fade out. Defaults to null.
 * @param slot position of layer in map layer order.
 * @param circleScale circle scaling.
 * @param lineScale line scaling.
 * @param imageScale image scaling.
 * @param textScale text scaling.
 * @param polygonScale polygon scaling.
 */
class FeatureLayer constructor(
    source: FeatureSource,
    featureStyler: FeatureStyler = DefaultFeatureStyler,
    featureFilterer: FeatureFilterer? = null,
    private val featureComparator: Comparator<Feature>? = compareByDescending { it.weight },
    featureDeclutterer: Declutterer? = null,
    clusterEnabled: Boolean = false,
    clusterSpread: Double = DEFAULT_CLUSTER_SPREAD,
    clusterStyler: ClusterStyler = DefaultClusterStyler,
    clusterMinimumPoints: Int = 2,
    clusterMaximumZoomLevel: Int = 25,
    backgroundThreshold: Int = 200,
    dedupingEnabled: Boolean = true,
    blendingEnabled: Boolean = true,
    id: String = nextId("feature-layer"),
    opacity: Double = 1.0,
    zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
    timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    slidingEnabled: Boolean = true,
    backgroundContext: CoroutineContext = Dispatchers.Default,
    coroutineContext: CoroutineContext = Dispatchers.Main,
    isAnimate: Boolean = true,
    fadeIn: DoubleRange? = null,
    fadeOut: DoubleRange? = null,
    slot: LayerSlot = LayerSlot.TOP,
    circleScale: CircleScale = CircleScale.DEFAULT,
    lineScale: LineScale = LineScale.DEFAULT,
    imageScale: ImageScale = ImageScale.DEFAULT,
    textScale: TextScale = TextScale.DEFAULT,
    polygonScale: PolygonScale = PolygonScale.DEFAULT
) : ShapeLayer(
    id, opacity, zoomRange, timeRange, slidingEnabled, isAnimate, fadeIn, fadeOut, slot,
    circleScale, lineScale, imageScale, textScale, polygonScale
) {

    /**
     * Fires when [featureFilterer] changes.
     */
    val featureFiltererChanged: EventSource<Maybe<FeatureFilterer>> get() = featureFiltererSource

    /**
     * Fires when [clusterEnabled] changes.
     */
    val clusterEnabledChanged: EventSource<Boolean> get() = clusterEnabledSource

    /**
     * Fires when [clusterSpread] changes.
     */
    val clusterSpreadChanged: EventSource<Double> get() = clusterSpreadSource

    /**
     * Fires when [clusterMinimumPoints] changes.
     */
    val clusterMinimumPointsChanged: EventSource<Int> get() = clusterMinimumPointsSource

    /**
     * Fires when [clusterMaximumZoomLevel] changes.
     */
    val clusterMaximumZoomLevelChanged: EventSource<Int> get() = clusterMaximumZoomLevelSource

    /**
     * Fires when [featureDeclutterer] changes.
     */
    val featureDeclutterChanged: EventSource<Maybe<Declutterer>> get() = declutterSource

    /**
     * Fires when [dedupingEnabled] changes.
     */
    val dedupingEnabledChanged: EventSource<Boolean> get() = dedupingEnabledSource

    /**
     * Fires when [blendingEnabled] changes.
     */
    val blendingEnabledChanged: EventSource<Boolean> get() = blendingEnabledSource

    /**
     * Source of [Feature]s.
     */
    val source: FeatureSource = source

    // True between a show and the next hide. It makes hide act only once, so repeated null renders
    // do not refilter an already empty set each time.
    private var displayIsShowing = false
    // Shared by the renderer, the pipeline and the push support. Because it uses a SupervisorJob,
    // a failed child coroutine does not cancel its siblings or the scope.
    private val scope = CoroutineScope(SupervisorJob() + coroutineContext)
    // The feature set most recently passed to filter. Filter-setting changes, map moves and
    // preloading re-run the pipeline on this set without fetching from the source again. It is
    // reset to empty only in hide.
    private var currentFeatures = emptySet<Feature>()
    // Owns both stylers, so the public featureStyler and clusterStyler properties read through it.
    // It receives the pipeline's output and holds the overlays that currentOverlays reports.
    private val renderer = FeatureRenderer(featureStyler, clusterStyler, scope, id, ::adapter)
    // Holds only the subscription to source.removed made in attach.
    private val cacheDisposables = CompositeDisposable()
    // Holds the setting-change and source-change subscriptions made in attach. It is cleared on
    // removeFromMap, so a later attach does not stack a second set of subscriptions.
    private var updateDisposables = CompositeDisposable()
    // Backing sources for the public change events and the delegated properties below. Each is
    // completed in dispose.
    private val featureFiltererSource = createEventSource<Maybe<FeatureFilterer>>()
    private val clusterEnabledSource = createEventSource<Boolean>()
    private val clusterSpreadSource = createEventSource<Double>()
    private val clusterMinimumPointsSource = createEventSource<Int>()
    private val clusterMaximumZoomLevelSource = createEventSource<Int>()
    private val declutterSource = createEventSource<Maybe<Declutterer>>()
    private val dedupingEnabledSource = createEventSource<Boolean>()
    private val blendingEnabledSource = createEventSource<Boolean>()

    /**
     * Styles clusters of [Feature]s.
     */
    val clusterStyler: ClusterStyler get() = renderer.clusterStyler

    /**
     * Styles [Feature]s into [visual.FeatureStyle]s.
     */
    val featureStyler: FeatureStyler get() = renderer.featureStyler

    /**
     * Filter used to exclude [Feature]s from plotting.
     */
    var featureFilterer: FeatureFilterer? by optionalEvent(featureFiltererSource, featureFilterer)

    /**
     * Returns boolean indicating whether cluster should be performed.
     */
    var clusterEnabled: Boolean by event(clusterEnabledSource, clusterEnabled)

    /**
     * Returns distances between [Feature]s that defines when they will be clustered.
     */
    var clusterSpread: Double by event(clusterSpreadSource, clusterSpread) { value ->
        require(value >= 0.0) { "clusterSpread cannot be negative." }
    }

    /**
     * Returns minimum number of [Feature]s that define when they will be clustered.
     */
    var clusterMinimumPoints: Int by event(clusterMinimumPointsSource, clusterMinimumPoints)

    /**
     * Returns maximum zoom level where clustering will occur.
     */
    var clusterMaximumZoomLevel: Int by event(clusterMaximumZoomLevelSource, clusterMaximumZoomLevel)

    /**
     * Declutterer used to prevent rendering of overlapping [Feature]s.
     */
    var featureDeclutterer: Declutterer? by optionalEvent(declutterSource, featureDeclutterer)

    /**
     * Indicates whether deduping of [Feature]s is enabled.
     */
    var dedupingEnabled: Boolean by event(dedupingEnabledSource, dedupingEnabled)

    /**
     * Indicates whether blending of [Feature]s is enabled.
     */
    var blendingEnabled: Boolean by event(blendingEnabledSource, blendingEnabled)

    // The layer exposes exactly one source, the one given at construction.
    override val sources: List<Source> = listOf(source)

    // Read live from the renderer, so it reflects whatever the pipeline last delivered.
    override val currentOverlays: Set<Overlay> get() = renderer.currentOverlays

    // Declared after renderer because the bound reference renderer::updateOverlays is taken at
    // initialization and needs a non-null renderer. backgroundThreshold decides, by feature count,
    // when the pipeline moves work onto backgroundContext.
    private val pipeline = FeatureProcessPipeline(
        scope, backgroundThreshold, backgroundContext, id, renderer::updateOverlays
    )
    // The anonymous delegate links the push machinery to this layer. The trailing lambda gets a
    // failure, or null on success, and sets or clears the layer's failure state.
    private val pushSupport = PushLayerSupport(object : AbstractPushFeatureDelegate(source, this) {

        // Used as the log tag suffix by the delegate, matching the layer's own log lines.
        override val tag = TAG

        // Copied once at construction. The layer id is a val, so it cannot drift.
        override val id = this@FeatureLayer.id

        // These are getters, not copied values, so the push support always sees the layer's
        // current time, preload and prefetch state.
        override val displayTime get() = this@FeatureLayer.displayTime

        override val preloadTime get() = this@FeatureLayer.preloadTime

        override val prefetchTime get() = this@FeatureLayer.prefetchTime

        override val isPreloading get() = this@FeatureLayer.isPreloading

        // Read on each access, so a change to dedupingEnabled or blendingEnabled takes effect on
        // the next push. attach also triggers update() when either one changes.
        override val dedupingEnabled get() = this@FeatureLayer.dedupingEnabled

        override val blendingEnabled get() = this@FeatureLayer.blendingEnabled

        // Forwards loading state from the push support to the layer.
        override fun setLoading(isLoading: Boolean) {
            this@FeatureLayer.setLoadingState(isLoading)
        }

        // A null data set means nothing should be displayed, so everything is hidden. Any non-null
        // set, even an empty one, goes through show and the full filter pipeline.
        override fun render(data: Set<Feature>?, viewport: MapViewport) {
            if (data == null) {
                val severity = Severity.Verbose
                // Severity is checked first, so the message string is only built when some writer
                // would receive it.
                if (PangeaLogConfig.minSeverity <= severity) {
                    val message = "$id: Hiding all features"
                    val logTag = "${PangeaLogConfig.tag}: $TAG"
                    for (writer in PangeaLogConfig.logWriterList) {
                        writer.log(severity, message, logTag, null)
                    }
                }
                // hide is a no-op if nothing is currently shown.
                hide(viewport)
            } else {
                show(data, viewport)
            }
        }

        // Builds a one-line summary of the fetch counters and the number of features fetched so
        // far, for the push support's logs.
        override fun describeProgress(progress: FetchProgress<Set<Feature>>) =
            ("[requested: ${progress.requested}, cached: ${progress.cached}, completed: " +
                    "${progress.completed}, pending: ${progress.pending}, failed: ${progress.failed}] " +
                    "with ${progress.result.size} features")
    }, scope) {
        // null means the last fetch succeeded, so any earlier failure state is cleared.
        if (it == null) {
            clearFailure()
        } else {
            markFailure(it)
        }
    }
    // Built only when clustering is enabled at construction. Afterwards it is replaced only by the
    // clusterEnabled and clusterSpread subscriptions in attach, so while detached a change takes
    // effect only when one of those settings is changed again after an attach.
    private var clusterer: FeatureClusterer? = if (clusterEnabled) FeatureClusterer(clusterSpread) else null

    // Fills isAnimate, fadeIn, fadeOut, slot and all scales with the primary constructor's
    // defaults. The named fadeOut argument makes the call resolve to the primary constructor.
    constructor(
        source: FeatureSource,
        featureStyler: FeatureStyler,
        featureFilterer: FeatureFilterer?,
        featureComparator: Comparator<Feature>?,
        featureDeclutterer: Declutterer?,
        clusterEnabled: Boolean,
        clusterSpread: Double,
        clusterStyler: ClusterStyler,
        clusterMinimumPoints: Int,
        clusterMaximumZoomLevel: Int,
        backgroundThreshold: Int,
        dedupingEnabled: Boolean,
        blendingEnabled: Boolean,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        backgroundContext: CoroutineContext,
        coroutineContext: CoroutineContext
    ) : this(
        source, featureStyler, featureFilterer, featureComparator, featureDeclutterer, clusterEnabled,
        clusterSpread, clusterStyler, clusterMinimumPoints, clusterMaximumZoomLevel, backgroundThreshold,
        dedupingEnabled, blendingEnabled, id, opacity, zoomRange, timeRange, slidingEnabled, backgroundContext,
        coroutineContext, fadeOut = null
    )

    // Like the overload above, but isAnimate is supplied. Fades stay null and slot and scales use
    // their defaults.
    constructor(
        source: FeatureSource,
        featureStyler: FeatureStyler,
        featureFilterer: FeatureFilterer?,
        featureComparator: Comparator<Feature>?,
        featureDeclutterer: Declutterer?,
        clusterEnabled: Boolean,
        clusterSpread: Double,
        clusterStyler: ClusterStyler,
        clusterMinimumPoints: Int,
        clusterMaximumZoomLevel: Int,
        backgroundThreshold: Int,
        dedupingEnabled: Boolean,
        blendingEnabled: Boolean,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        backgroundContext: CoroutineContext,
        coroutineContext: CoroutineContext,
        isAnimate: Boolean
    ) : this(
        source, featureStyler, featureFilterer, featureComparator, featureDeclutterer, clusterEnabled,
        clusterSpread, clusterStyler, clusterMinimumPoints, clusterMaximumZoomLevel, backgroundThreshold,
        dedupingEnabled, blendingEnabled, id, opacity, zoomRange, timeRange, slidingEnabled, backgroundContext,
        coroutineContext, isAnimate, fadeOut = null
    )

    // Passes slot TOP explicitly. The scales are left to the primary constructor's defaults.
    constructor(
        source: FeatureSource,
        featureStyler: FeatureStyler,
        featureFilterer: FeatureFilterer?,
        featureComparator: Comparator<Feature>?,
        featureDeclutterer: Declutterer?,
        clusterEnabled: Boolean,
        clusterSpread: Double,
        clusterStyler: ClusterStyler,
        clusterMinimumPoints: Int,
        clusterMaximumZoomLevel: Int,
        backgroundThreshold: Int,
        dedupingEnabled: Boolean,
        blendingEnabled: Boolean,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        backgroundContext: CoroutineContext,
        coroutineContext: CoroutineContext,
        isAnimate: Boolean,
        fadeIn: DoubleRange?,
        fadeOut: DoubleRange?
    ) : this(
        source, featureStyler, featureFilterer, featureComparator, featureDeclutterer, clusterEnabled,
        clusterSpread, clusterStyler, clusterMinimumPoints, clusterMaximumZoomLevel, backgroundThreshold,
        dedupingEnabled, blendingEnabled, id, opacity, zoomRange, timeRange, slidingEnabled, backgroundContext,
        coroutineContext, isAnimate, fadeIn, fadeOut, LayerSlot.TOP
    )

    // The named polygonScale argument selects the primary constructor, and all five scales take
    // their DEFAULT values.
    constructor(
        source: FeatureSource,
        featureStyler: FeatureStyler,
        featureFilterer: FeatureFilterer?,
        featureComparator: Comparator<Feature>?,
        featureDeclutterer: Declutterer?,
        clusterEnabled: Boolean,
        clusterSpread: Double,
        clusterStyler: ClusterStyler,
        clusterMinimumPoints: Int,
        clusterMaximumZoomLevel: Int,
        backgroundThreshold: Int,
        dedupingEnabled: Boolean,
        blendingEnabled: Boolean,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        backgroundContext: CoroutineContext,
        coroutineContext: CoroutineContext,
        isAnimate: Boolean,
        fadeIn: DoubleRange?,
        fadeOut: DoubleRange?,
        slot: LayerSlot
    ) : this(
        source, featureStyler, featureFilterer, featureComparator, featureDeclutterer, clusterEnabled,
        clusterSpread, clusterStyler, clusterMinimumPoints, clusterMaximumZoomLevel, backgroundThreshold,
        dedupingEnabled, blendingEnabled, id, opacity, zoomRange, timeRange, slidingEnabled, backgroundContext,
        coroutineContext, isAnimate, fadeIn, fadeOut, slot, polygonScale = PolygonScale.DEFAULT
    )

    // Every setting other than the source takes its primary-constructor default.
    constructor(source: FeatureSource) : this(source, fadeOut = null)

    // A null styler, id or background context in the options falls back to the same defaults as
    // the primary constructor. backgroundThreshold is always 200 on this path.
    constructor(source: FeatureSource, options: FeatureLayerOptions) : this(
        source,
        options.featureStyler ?: DefaultFeatureStyler,
        options.featureFilterer,
        options.featureComparator,
        options.featureDeclutterer,
        options.clusterEnabled,
        options.clusterSpread,
        options.clusterStyler ?: DefaultClusterStyler,
        options.clusterMinimumPoints,
        options.clusterMaximumZoomLevel,
        200,
        options.dedupingEnabled,
        options.blendingEnabled,
        options.id ?: nextId("feature-layer"),
        options.opacity,
        options.zoomRange,
        options.timeRange,
        options.slidingEnabled,
        options.backgroundContext ?: Dispatchers.Default,
        options.coroutineContext,
        options.isAnimate,
        options.fadeIn,
        options.fadeOut,
        options.slot,
        options.circleScale,
        options.lineScale,
        options.imageScale,
        options.textScale,
        options.polygonScale
    )

    // Does nothing while the layer is not attached to a map.
    override fun retry() {
        map?.let { pushSupport.retry(it) }
    }

    // The renderer is given the region before super.attach and before any subscriptions exist, so
    // it knows the region in any work the pipeline later hands it. The lambdas below read
    // map.region when an event fires, not when attach runs.
    override fun attach(map: MapViewport) {
        renderer.changeRegion(map.region)
        super.attach(map)
        // Features the source drops are removed from the renderer directly, outside the filter
        // pipeline.
        cacheDisposables += source.removed.subscribe { features ->
            features.forEach { feature ->
                renderer.removeFeature(feature)
            }
        }
        // Deduping and blending are read by the push delegate, not by filter, so these changes
        // need a full update rather than a refilter.
        updateDisposables += dedupingEnabledChanged.subscribe { update() }
        updateDisposables += blendingEnabledChanged.subscribe { update() }
        // The filterer is read inside filter, so refiltering the kept features is enough to apply
        // the new one.
        updateDisposables += featureFiltererChanged.subscribe {
            filter(currentFeatures, map.region)
        }
        // Enabling builds a clusterer from the current clusterSpread. Disabling drops it, so
        // filter passes null and clustering stops.
        updateDisposables += clusterEnabledChanged.subscribe {
            clusterer = if (it) {
                FeatureClusterer(clusterSpread)
            } else {
                null
            }
            filter(currentFeatures, map.region)
        }
        // While clustering is disabled the new spread is only stored. It is used when clustering
        // is next enabled, because that branch reads clusterSpread.
        updateDisposables += clusterSpreadChanged.subscribe {
            if (clusterEnabled) {
                clusterer = FeatureClusterer(it)
                filter(currentFeatures, map.region)
            }
        }
        // These three values are read directly inside filter on every call, so refiltering is all
        // they need.
        updateDisposables += merge(
            clusterMinimumPointsChanged, clusterMaximumZoomLevelChanged, featureDeclutterChanged
        ).subscribe {
            filter(currentFeatures, map.region)
        }
        // Any source change leads to a full update, after an optional debug log.
        updateDisposables += source.changed.subscribe {
            val severity = Severity.Debug
            if (PangeaLogConfig.minSeverity <= severity) {
                // For a temporal source, the log lists each time in the current sequence with its
                // valid range, plus the sequence runtime.
                val message = if (source is Temporal) {
                    val times = (source as? Temporal)?.currentSequence?.times.orEmpty().joinToString { time ->
                        "${time.logText} valid from ${time.validRange.start} to ${time.validRange.endInclusive}"
                    }
                    "$id: Source at runtime: ${(source as? Temporal)?.currentSequence?.runtime} has times for $times"
                } else {
                    "$id: Non temporal source updated"
                }
                val logTag = "${PangeaLogConfig.tag}: $TAG"
                for (writer in PangeaLogConfig.logWriterList) {
                    writer.log(severity, message, logTag, null)
                }
            }
            // update() eventually reaches doUpdate, which pushes only when the source is ready and
            // the layer is active.
            update()
        }
    }

    // Stores the set first, so later refilters reuse it even if the pipeline drops features.
    private fun filter(features: Set<Feature>, region: MapRegion) {
        currentFeatures = features
        // The clusterer is passed only when the floored zoom is at or below
        // clusterMaximumZoomLevel. With the default 25, zoom 25.7 floors to 25 and clusters, but
        // zoom 26.0 passes null and shows unclustered features.
        pipeline.filter(
            features, region, featureFilterer, featureComparator, featureDeclutterer,
            clusterer?.takeIf { floor(region.zoomLevel) <= clusterMaximumZoomLevel },
            clusterMinimumPoints
        )
    }

    // Both subscription sets are cleared before the base class detaches, so no event handler runs
    // against a layer without a map.
    override fun removeFromMap() {
        updateDisposables.clear()
        cacheDisposables.clear()
        super.removeFromMap()
    }

    // checkNotNull throws IllegalStateException if this runs while no map is attached.
    override fun onMoved() {
        val region = checkNotNull(map).region
        // The renderer gets the new region before the base handler and the refilter run, so both
        // work against the moved region. processRegionChange comes last, after the new filter
        // request has been issued.
        renderer.changeRegion(region)
        super.onMoved()
        filter(currentFeatures, region)
        renderer.processRegionChange()
    }

    // Skips silently when not attached. It pushes only when the source is ready and the layer is
    // active. Otherwise it just logs why at debug level.
    override fun doUpdate() {
        super.doUpdate()
        val mapViewport = map ?: return
        if (source.isReady && isActive) {
            pushSupport.doUpdate(mapViewport)
            // While preloading with a display time set, the kept features are shown again. This
            // re-runs the pipeline without waiting for the push support to render.
            if (isPreloading && displayTime != null) {
                show(currentFeatures, mapViewport)
            }
        } else {
            val severity = Severity.Debug
            if (PangeaLogConfig.minSeverity <= severity) {
                val message = "$id: Skipping update due to source ready ${source.isReady} or layer active $isActive"
                val logTag = "${PangeaLogConfig.tag}: $TAG"
                for (writer in PangeaLogConfig.logWriterList) {
                    writer.log(severity, message, logTag, null)
                }
            }
        }
    }

    // Same readiness and activity checks as doUpdate, but it only prefetches and never renders.
    override fun prefetch() {
        super.prefetch()
        val mapViewport = map ?: return
        if (source.isReady && isActive) {
            pushSupport.prefetch(mapViewport)
        }
    }

    // Marks the display as showing, so a later null render will hide it, then runs the full
    // pipeline on the given features for the viewport's region.
    private fun show(features: Set<Feature>, viewport: MapViewport) {
        val severity = Severity.Verbose
        if (PangeaLogConfig.minSeverity <= severity) {
            val message = "$id: Showing ${features.size} before filtering"
            val logTag = "${PangeaLogConfig.tag}: $TAG"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, message, logTag, null)
            }
        }
        displayIsShowing = true
        filter(features, viewport.region)
    }

    // Filtering an empty set sends the pipeline an empty result, which clears what is drawn.
    // Emptying currentFeatures also keeps later refilters from bringing old features back.
    private fun hide(viewport: MapViewport) {
        if (displayIsShowing) {
            displayIsShowing = false
            currentFeatures = emptySet()
            filter(currentFeatures, viewport.region)
        }
    }

    /**
     * Updates all current plotted features with the current [featureStyler].
     */
    fun restyle() {
        // Clears all of the renderer's state first, so every plotted feature is styled again
        // rather than only new ones.
        renderer.clear()
        renderer.restyle()
    }

    /**
     * Restyles [feature].
     */
    fun restyle(feature: Feature) {
        // Only this feature is removed before the restyle, unlike restyle(), which clears the
        // whole renderer.
        renderer.removeFeature(feature)
        renderer.restyle()
    }

    /**
     * Restyles [features].
     */
    fun restyle(features: List<Feature>) {
        // Every listed feature is removed first, followed by a single restyle pass.
        for (item in features) renderer.removeFeature(item)
        renderer.restyle()
    }

    // Copies the current settings into a new options object. The source is not included.
    // backgroundThreshold and backgroundContext are not copied, so a layer built again from these
    // options gets 200 and Dispatchers.Default. coroutineContext is taken from the layer's scope,
    // not from the constructor argument.
    @ExperimentalPangeaApi
    fun toOptions(): FeatureLayerOptions = FeatureLayerOptions().apply {
        featureStyler = this@FeatureLayer.featureStyler
        featureFilterer = this@FeatureLayer.featureFilterer
        featureComparator = this@FeatureLayer.featureComparator
        featureDeclutterer = this@FeatureLayer.featureDeclutterer
        id = this@FeatureLayer.id
        coroutineContext = this@FeatureLayer.scope.coroutineContext
        clusterStyler = this@FeatureLayer.clusterStyler
        clusterEnabled = this@FeatureLayer.clusterEnabled
        clusterSpread = this@FeatureLayer.clusterSpread
        clusterMinimumPoints = this@FeatureLayer.clusterMinimumPoints
        clusterMaximumZoomLevel = this@FeatureLayer.clusterMaximumZoomLevel
        dedupingEnabled = this@FeatureLayer.dedupingEnabled
        blendingEnabled = this@FeatureLayer.blendingEnabled
        opacity = this@FeatureLayer.opacity
        zoomRange = this@FeatureLayer.zoomRange
        fadeIn = this@FeatureLayer.fadeIn
        fadeOut = this@FeatureLayer.fadeOut
        slot = this@FeatureLayer.slot
        timeRange = this@FeatureLayer.timeRange
        slidingEnabled = this@FeatureLayer.slidingEnabled
        isAnimate = this@FeatureLayer.isAnimate
        circleScale = this@FeatureLayer.circleScale
        lineScale = this@FeatureLayer.lineScale
        textScale = this@FeatureLayer.textScale
        polygonScale = this@FeatureLayer.polygonScale
        imageScale = this@FeatureLayer.imageScale
    }

    // The early return avoids a second update when already active. update runs only after the base
    // class has made the layer active, so doUpdate's isActive check passes.
    override fun activate() {
        if (isActive) return
        super.activate()
        update()
    }

    // The push support is deactivated before the base class.
    override fun deactivate() {
        pushSupport.deactivate()
        super.deactivate()
    }

    // Completing every event source ends their subscribers before the renderer and the
    // subscription sets are disposed. The base dispose runs last.
    override fun dispose() {
        featureFiltererSource.complete()
        clusterEnabledSource.complete()
        clusterSpreadSource.complete()
        clusterMinimumPointsSource.complete()
        clusterMaximumZoomLevelSource.complete()
        declutterSource.complete()
        dedupingEnabledSource.complete()
        blendingEnabledSource.complete()
        renderer.dispose()
        updateDisposables.dispose()
        cacheDisposables.dispose()
        super.dispose()
    }

    // DEFAULT_CLUSTER_SPREAD is the primary constructor's default for clusterSpread.
    companion object {
        /**
         * Default distances between [Feature]s that defines when they will be clustered.
         */
        const val DEFAULT_CLUSTER_SPREAD = 50.0
        /**
         * Appended to the global log tag in every log line this layer and its push delegate write.
         */
        private const val TAG = "FeatureLayer"
    }
}
