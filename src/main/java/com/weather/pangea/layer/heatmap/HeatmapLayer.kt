package com.weather.pangea.layer.heatmap

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Maybe
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.nextId
import com.weather.pangea.core.optionalEvent
import com.weather.pangea.data.Feature
import com.weather.pangea.data.HeatPoint
import com.weather.pangea.data.PointFeature
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.PushLayerSupport
import com.weather.pangea.layer.feature.AbstractPushFeatureDelegate
import com.weather.pangea.layer.feature.FeatureFilterer
import com.weather.pangea.map.MapViewport
import com.weather.pangea.source.FetchProgress
import com.weather.pangea.source.Source
import com.weather.pangea.source.feature.FeatureSource
import com.weather.pangea.visual.CYAN
import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.ColorStep
import com.weather.pangea.visual.DoubleLiteral
import com.weather.pangea.visual.Palette
import com.weather.pangea.visual.RED
import com.weather.pangea.visual.YELLOW
import com.weather.pangea.visual.colorOfRgba
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.datetime.Instant
import kotlin.coroutines.CoroutineContext

/**
 * A layer that works with [FeatureSource] to display a collection of colored points as a heatmap,
 * which will determine colors from different converted feature parameters.
 *
 * @param source the source which the layer sources its features from
 * @param convertFeature a function used to convert features in the same source into the same intensity
 * @param blendingEnabled whether new data should temporarily be blended on top of old data to smoothen transitions.
 * @param id the id of the layer
 * @param opacity the opacity of the layer from (0, 1)
 * @param zoomRange the range in which the layer will be visible
 * @param timeRange the time range for which the layer should be visible
 * @param slidingEnabled whether this layer should keep the same time delta from the map play time when sliding
 * @param isAnimate whether the layer should animate
 * @param coroutineContext the context on which the layer performs operations
 * @param fadeIn the zoom animation to fade in the layer, or null if it should be instant
 * @param fadeOut the zoom animation to fade out the layer, or null if it should be instant
 */
public class HeatmapLayer(
    private val source: FeatureSource,
    convertFeature: (Feature) -> Double = DEFAULT_CONVERT_FEATURE,
    featureFilterer: FeatureFilterer? = null,
    blendingEnabled: Boolean = true,
    intensity: CalculatedDouble = DoubleLiteral(1.0),
    palette: Palette = DEFAULT_PALETTE,
    radius: CalculatedDouble = DEFAULT_RADIUS,
    id: String = nextId("heatmap-layer"),
    opacity: Double = 1.0,
    zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
    timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    slidingEnabled: Boolean = true,
    isAnimate: Boolean = true,
    coroutineContext: CoroutineContext = Dispatchers.Main,
    fadeIn: DoubleRange? = null,
    fadeOut: DoubleRange? = null,
    slot: LayerSlot = LayerSlot.TOP
) : Layer(id, opacity, zoomRange, timeRange, slidingEnabled, isAnimate, fadeIn, fadeOut, slot) {

    /**
     * Uses no filterer, no fade ranges and the default slot.
     */
    public constructor(
        source: FeatureSource,
        convertFeature: (Feature) -> Double,
        blendingEnabled: Boolean,
        intensity: CalculatedDouble,
        palette: Palette,
        radius: CalculatedDouble,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        isAnimate: Boolean,
        coroutineContext: CoroutineContext
    ) : this(
        source, convertFeature, null, blendingEnabled, intensity, palette, radius, id, opacity, zoomRange,
        timeRange, slidingEnabled, isAnimate, coroutineContext, null, null
    )

    /**
     * Uses no filterer and always places the layer in the TOP slot.
     */
    public constructor(
        source: FeatureSource,
        convertFeature: (Feature) -> Double,
        blendingEnabled: Boolean,
        intensity: CalculatedDouble,
        palette: Palette,
        radius: CalculatedDouble,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        isAnimate: Boolean,
        coroutineContext: CoroutineContext,
        fadeIn: DoubleRange?,
        fadeOut: DoubleRange?
    ) : this(
        source, convertFeature, null, blendingEnabled, intensity, palette, radius, id, opacity, zoomRange,
        timeRange, slidingEnabled, isAnimate, coroutineContext, fadeIn, fadeOut, LayerSlot.TOP
    )

    /**
     * The named argument selects the primary constructor; this(source) alone would delegate to
     * this same constructor.
     */
    public constructor(source: FeatureSource) : this(source, isAnimate = true)

    public constructor(source: FeatureSource, options: HeatmapLayerOptions) : this(
        source,
        options.convertFeature,
        options.featureFilterer,
        options.blendingEnabled,
        options.intensity,
        options.palette,
        options.radius,
        options.id ?: nextId("heatmap-layer"),
        options.opacity,
        options.zoomRange,
        options.timeRange,
        options.slidingEnabled,
        options.isAnimate,
        options.coroutineContext,
        options.fadeIn,
        options.fadeOut,
        options.slot
    )

    /**
     * In the default palette, 0.0 maps to a fully transparent step, so points of zero intensity
     * draw nothing.
     */
    public companion object {
        private const val TAG = "HeatmapLayer"

        /**
         * The default palette to be used for the heatmap colors.
         */
        public val DEFAULT_PALETTE: Palette = Palette(
            listOf(
                ColorStep(0.0, colorOfRgba(0, 0, 255, 0.0)),
                ColorStep(0.1, colorOfRgba(65, 105, 225, 1.0)),
                ColorStep(0.3, CYAN),
                ColorStep(0.5, colorOfRgba(50, 205, 50, 1.0)),
                ColorStep(0.7, YELLOW),
                ColorStep(1.0, RED)
            )
        )

        /**
         * The default conversion of a [Feature] to the value of its [HeatPoint]
         */
        public val DEFAULT_CONVERT_FEATURE: (Feature) -> Double = { 1.0 }

        /**
         * The default radius used to render the points
         */
        public val DEFAULT_RADIUS: CalculatedDouble = DoubleLiteral(30.0)
    }

    @InternalPangeaApi
    override var adapter: HeatmapAdapter? = null
        set(value) {
            field = value
            // A newly set adapter draws the current points at once instead of waiting for the next
            // source update.
            value?.render(currentHeatPoints)
        }

    /**
     * Holds the unfiltered data from the last render, or null when the source has nothing to show.
     */
    private var currentFeatures: Set<Feature>? = null
    /**
     * The SupervisorJob stops one failed child from cancelling the layer's other work in this
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineContext)
    private val featureMap = HashMap<PointFeature, HeatPoint>()
    private var currentHeatPoints: List<HeatPoint> = emptyList()
    private val cacheDisposables = CompositeDisposable()
    private var updateDisposables = CompositeDisposable()

    private val convertFeatureSource = createEventSource<(Feature) -> Double>()

    /**
     * A function used to convert features in the same source into the same intensity.
     */
    public val convertFeatureChanged: EventSource<(Feature) -> Double> get() = convertFeatureSource
    public var convertFeature: (Feature) -> Double by event(convertFeatureSource, convertFeature)

    private val featureFiltererSource = createEventSource<Maybe<FeatureFilterer>>()

    /**
     * A filter that should be applied to the source features to filter out the features that can be displayed by this
     * layer, or null if all source features should be used.
     */
    public val featureFiltererChanged: EventSource<Maybe<FeatureFilterer>> get() = featureFiltererSource
    public var featureFilterer: FeatureFilterer? by optionalEvent(featureFiltererSource, featureFilterer)

    private val intensitySource = createEventSource<CalculatedDouble>()

    /**
     * The intensity of the heatmap.
     */
    public val intensityChanged: EventSource<CalculatedDouble> get() = intensitySource
    public var intensity: CalculatedDouble by event(intensitySource, intensity)

    private val paletteSource = createEventSource<Palette>()

    /**
     * The palette used to render the heatmap color.
     */
    public val paletteChanged: EventSource<Palette> get() = paletteSource
    public var palette: Palette by event(paletteSource, palette)

    private val radiusSource = createEventSource<CalculatedDouble>()

    /**
     * The radius used to render the heatmap points.
     */
    public val radiusChanged: EventSource<CalculatedDouble> get() = radiusSource
    public var radius: CalculatedDouble by event(radiusSource, radius) { radius ->
        if (radius is DoubleLiteral) {
            // Only a DoubleLiteral is checked, so 0.5 throws while any calculated radius is
            // accepted as is.
            require(radius.value >= 1) { "Invalid radius $radius, values must be greater than or equal to 1" }
        }
    }

    private val blendingEnabledSource = createEventSource<Boolean>()

    /**
     * Whether new data should temporarily be blended on top of old data to smoothen transitions.
     */
    public val blendingEnabledChanged: EventSource<Boolean> get() = blendingEnabledSource
    public var blendingEnabled: Boolean by event(blendingEnabledSource, blendingEnabled)

    override val sources: List<Source> = listOf(source)

    private val pushSupport = PushLayerSupport(
        layer = object : AbstractPushFeatureDelegate(source, this@HeatmapLayer) {

            override val tag = TAG

            // The id is read once when the delegate is built, while the time and preload values
            // below are read on every access.
            override val id = this@HeatmapLayer.id

            override val displayTime get() = this@HeatmapLayer.displayTime

            override val preloadTime get() = this@HeatmapLayer.preloadTime

            override val prefetchTime get() = this@HeatmapLayer.prefetchTime

            override val isPreloading get() = this@HeatmapLayer.isPreloading

            // Deduping is always on for this layer, whatever the source.
            internal override val dedupingEnabled: Boolean get() = true

            internal override val blendingEnabled: Boolean get() = this@HeatmapLayer.blendingEnabled

            override fun setLoading(isLoading: Boolean) {
                this@HeatmapLayer.setLoadingState(isLoading)
            }

            override fun render(data: Set<Feature>?, viewport: MapViewport) {
                // The unfiltered set is kept so a later filter change can reapply against it.
                currentFeatures = data
                processFeatures(data)
            }

            // For example, "[requested: 4, cached: 1, completed: 3, pending: 1, failed: 0] with
            // 120 features".
            override fun describeProgress(progress: FetchProgress<Set<Feature>>): String {
                return "[requested: ${progress.requested}, cached: ${progress.cached}, " +
                        "completed: ${progress.completed}, pending: ${progress.pending}, failed: ${progress.failed}" +
                        "] with ${progress.result.size} features"
            }
        },
        scope = scope
    )

    init {
        // This subscription is held by no disposable; completing featureFiltererSource in dispose
        // is the only release shown here.
        featureFiltererChanged.subscribe {
            // Reapplies the new filter to the last unfiltered data, so no source fetch is needed.
            processFeatures(currentFeatures)
        }
    }

    private fun processFeatures(features: Set<Feature>?) {
        // Null data renders an empty list but keeps featureMap, so reshowing the same features
        // needs no new conversion.
        if (features == null) {
            hideFeatures()
        } else {
            // A null filterer leaves the features as they are; the filterer takes a list, so its
            // result is turned back into a set.
            val filtered = featureFilterer?.filterFeatures(features.toList())?.toSet() ?: features
            showFeatures(filtered)
        }
    }

    public override fun retry() {
        // Retry does nothing until the layer is on a map.
        map?.let { pushSupport.retry(it) }
    }

    protected override fun attach(map: MapViewport) {
        super.attach(map)
        // Drops cached points for features the source removed, so a feature added again later is
        // converted afresh.
        cacheDisposables += source.removed.subscribe { data ->
            data.filterIsInstance<PointFeature>().forEach {
                featureMap.remove(it)
            }
        }

        // Runs only while attached, so a convertFeature change made while detached does not clear
        // featureMap.
        cacheDisposables += convertFeatureChanged.subscribe { newConvertFeature ->
            val updated = featureMap.keys.associateWith { key -> HeatPoint(key, newConvertFeature.invoke(key)) }
            featureMap.clear()
            featureMap.putAll(updated)
            processFeatures(currentFeatures)
        }

        // The blending and source subscriptions are kept apart from the cache ones, but both sets
        // end in removeFromMap.
        updateDisposables += blendingEnabledChanged.subscribe { update() }

        updateDisposables += source.changed.subscribe {
            update()
        }
    }

    protected override fun removeFromMap() {
        // Cleared rather than disposed so the next attach can add subscriptions to these
        // containers again.
        updateDisposables.clear()
        cacheDisposables.clear()
        super.removeFromMap()
    }

    protected override fun doUpdate() {
        super.doUpdate()
        val map = this.map ?: return
        // Nothing is pushed until the source is ready and the layer is active.
        if (source.isReady && isActive) {
            pushSupport.doUpdate(map)
        }
    }

    protected override fun prefetch() {
        super.prefetch()
        val map = this.map ?: return
        if (source.isReady && isActive) {
            pushSupport.prefetch(map)
        }
    }

    private fun showFeatures(features: Set<Feature>) {
        // Only PointFeature entries become heat points; other feature types are dropped here
        // without error.
        currentHeatPoints = features.filterIsInstance<PointFeature>().map {
            // Each PointFeature is converted once and cached, so convertFeature runs again for it
            // only after the cache entry is removed.
            featureMap.getOrPut(it) {
                HeatPoint(it, convertFeature.invoke(it))
            }
        }
        adapter?.render(currentHeatPoints)
    }

    private fun hideFeatures() {
        currentHeatPoints = emptyList()
        adapter?.render(emptyList())
    }

    public override fun activate() {
        // Repeated activation returns early, so no second update is queued.
        if (isActive) return
        super.activate()

        update()
    }

    public override fun deactivate() {
        // Push work is stopped before the base layer changes its own state.
        pushSupport.deactivate()
        super.deactivate()
    }

    public override fun dispose() {
        adapter?.dispose()
        // The setter skips rendering for null, so nothing is drawn after disposal.
        adapter = null
        convertFeatureSource.complete()
        featureFiltererSource.complete()
        blendingEnabledSource.complete()
        intensitySource.complete()
        paletteSource.complete()
        radiusSource.complete()
        updateDisposables.dispose()
        cacheDisposables.dispose()
        super.dispose()
    }
}
