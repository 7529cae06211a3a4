/*
 * Displays gridded data from a main source and an optional palette source by handing the loading
 * to a data binder chosen from the engine adapter. Setting the adapter picks the binder, seeds it
 * with the current sequences and follows its loading state; source change events pass new
 * sequences to whichever binder is current and trigger an update. Updates and prefetches reach the
 * binder only once every source is ready, and inspection goes to the adapter or falls back to NaN.
 * Style, blending, filter and tweening are observable properties whose event sources are completed
 * in dispose.
 */
package com.weather.pangea.layer.grid

import com.weather.pangea.core.ActivatableReference
import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.CompositeDisposable
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.PangeaLogConfig
import com.weather.pangea.core.Point
import com.weather.pangea.core.PropertyDelegates
import com.weather.pangea.core.Severity
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.nextId
import com.weather.pangea.data.Temporal
import com.weather.pangea.layer.EmptyLayerDataBinder
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerDataBinder
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.layer.PushAdapter
import com.weather.pangea.layer.PushDataBinder
import com.weather.pangea.layer.currentSequence
import com.weather.pangea.layer.earliestTime
import com.weather.pangea.layer.lastestTime
import com.weather.pangea.layer.logText
import com.weather.pangea.source.Source
import com.weather.pangea.source.grid.GridSource
import com.weather.pangea.source.grid.SunPackedGridSource
import com.weather.pangea.source.grid.TiledGridSource
import com.weather.pangea.visual.GridStyle
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.datetime.Instant

private const val TAG = "GridLayer"

/**
 * Represents a layer that displays gridded data from a [GridSource], optionally combined with a palette source.
 * The assigned [GridAdapter] decides which data binder loads the data for the layer.
 */
public class GridLayer<StyleT : GridStyle>(
    public val source: GridSource,
    style: StyleT,
    blendingEnabled: Boolean = true,
    filter: List<DoubleRange> = emptyList(),
    id: String = nextId("grid-layer"),
    opacity: Double = 1.0,
    zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
    timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    slidingEnabled: Boolean = true,
    isAnimate: Boolean = true,
    fadeIn: DoubleRange? = null,
    fadeOut: DoubleRange? = null,
    slot: LayerSlot = LayerSlot.TOP,
    public val paletteSource: GridSource? = null,
    tweeningEnabled: Boolean = false
) : Layer(id, opacity, zoomRange, timeRange, slidingEnabled, isAnimate, fadeIn, fadeOut, slot) {

    @InternalPangeaApi
    @Deprecated(
        "For internal use only to test rendering experiment. Will be removed without notice",
        level = DeprecationLevel.WARNING
    )
    public var experimentalRender: Boolean = false

    private val styleSource: TriggerableEventSource<StyleT> = createEventSource()
    /**
     * Backed by styleSource, which is exposed as styleChanged and completed in dispose.
     */
    public var style: StyleT by event(styleSource, style)
    /**
     * Holds the source and tweening subscriptions made in init, all released together in dispose.
     */
    private var disposables = CompositeDisposable()

    private val blendingEnabledSource: TriggerableEventSource<Boolean> = createEventSource()
    public var blendingEnabled: Boolean by event(blendingEnabledSource, blendingEnabled)

    private val filterSource: TriggerableEventSource<List<DoubleRange>> = createEventSource()
    public var filter: List<DoubleRange> by event(filterSource, filter)

    private val tweeningEnabledSource: TriggerableEventSource<Boolean> = createEventSource()
    public var tweeningEnabled: Boolean by event(tweeningEnabledSource, tweeningEnabled)

    /**
     * Starts as an empty binder so that update, prefetch and retry have a target before any
     * adapter is assigned; the adapter setter replaces it.
     */
    private var dataBinder: LayerDataBinder = EmptyLayerDataBinder()
    /**
     * Created inactive and pointing at the initial binder; activate and deactivate toggle it, and
     * the adapter setter repoints it at each new binder.
     */
    private val adapterReference: ActivatableReference = ActivatableReference().apply {
            deactivate()
            setReference(dataBinder)
        }

    public override val sources: List<Source>

    init {
        // A set drops duplicates, for example when the palette source is the same object as the
        // main source, and toList keeps the order of first insertion.
        sources = mutableSetOf<Source>().apply {
            add(source)
            // A sun-packed source also contributes its packed source, so both appear in sources.
            if (source is SunPackedGridSource) {
                add(source.packedSource)
            }
            paletteSource?.let {
                add(it)
                if (it is SunPackedGridSource) {
                    add(it.packedSource)
                }
            }
        }.toList()

        // The lambda reads dataBinder when the event fires, so events reach whichever binder the
        // adapter setter installed last, not the empty initial one.
        disposables += source.changed.subscribe {
            log(Severity.Debug) { buildSourceDiagnosticLog() }
            dataBinder.changeSequence(source.currentSequence)
            update()
        }

        // Palette changes feed the binder's secondary sequence instead of its main one.
        if (paletteSource != null) {
            disposables += paletteSource.changed.subscribe {
                dataBinder.changeSecondarySequence(paletteSource.currentSequence)
                update()
            }
        }

        // Toggling tweening calls update with true, unlike the source handlers, which call it with
        // no argument.
        disposables += tweeningEnabledChanged.subscribe { update(true) }
    }

    /**
     * Secondary constructors for callers passing positional arguments; each fills the remaining
     * parameters with the primary constructor's defaults.
     */
    public constructor(
        source: GridSource,
        style: StyleT,
        blendingEnabled: Boolean,
        filter: List<DoubleRange>,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean
    ) : this(source, style, blendingEnabled, filter, id, opacity, zoomRange, timeRange, slidingEnabled, true)

    public constructor(
        source: GridSource,
        style: StyleT,
        blendingEnabled: Boolean,
        filter: List<DoubleRange>,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        isAnimate: Boolean
    ) : this(
        source, style, blendingEnabled, filter, id, opacity, zoomRange, timeRange, slidingEnabled, isAnimate,
        slot = LayerSlot.TOP
    )

    public constructor(
        source: GridSource,
        style: StyleT,
        blendingEnabled: Boolean,
        filter: List<DoubleRange>,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        isAnimate: Boolean,
        fadeIn: DoubleRange?,
        fadeOut: DoubleRange?,
        slot: LayerSlot
    ) : this(
        source, style, blendingEnabled, filter, id, opacity, zoomRange, timeRange, slidingEnabled, isAnimate,
        fadeIn, fadeOut, slot, tweeningEnabled = false
    )

    /**
     * Copies every option across; a null options id is replaced with a freshly generated id, as
     * the primary constructor's default does.
     */
    public constructor(source: GridSource, style: StyleT, options: GridLayerOptions) : this(
        source,
        style,
        options.blendingEnabled,
        options.filter,
        options.id ?: nextId("grid-layer"),
        options.opacity,
        options.zoomRange,
        options.timeRange,
        options.slidingEnabled,
        options.isAnimate,
        options.fadeIn,
        options.fadeOut,
        options.slot,
        options.paletteSource,
        options.tweeningEnabled
    )

    /**
     * Everything except the two required arguments takes its default.
     */
    public constructor(source: GridSource, style: StyleT) : this(source, style, isAnimate = true)

    public val styleChanged: EventSource<StyleT> get() = styleSource

    public val blendingEnabledChanged: EventSource<Boolean> get() = blendingEnabledSource

    /**
     * Reads and writes blendingEnabled, so changes made through this alias still reach
     * blendingEnabledChanged.
     */
    @Deprecated("Spelling error, use blendingEnabled", ReplaceWith("blendingEnabled"))
    public var blendingEanbled: Boolean
        get() = blendingEnabled
        set(value) {
            blendingEnabled = value
        }

    public val filterChanged: EventSource<List<DoubleRange>> get() = filterSource
    public val tweeningEnabledChanged: EventSource<Boolean> get() = tweeningEnabledSource

    /**
     * Only the current binder is retried; with no adapter that is the empty binder.
     */
    override fun retry() {
        dataBinder.retry()
    }

    /**
     * Without an adapter the callback runs at once with NaN and an already empty disposable is
     * returned.
     */
    public fun inspect(point: Point, callback: (Double) -> Unit): Disposable =
        adapter?.inspect(point, callback) ?: run {
            callback(Double.NaN)
            EmptyDisposable
        }

    /**
     * Suspends until the inspect callback delivers a value; cancelling the coroutine disposes the
     * pending inspection. With no adapter the callback fires synchronously, so the call resumes at
     * once with NaN.
     */
    public suspend fun awaitInspect(point: Point): Double = suspendCancellableCoroutine { continuation ->
        val cancellable = inspect(point) { continuation.resume(it) }
        continuation.invokeOnCancellation { cancellable.dispose() }
    }

    /**
     * Same fallback as inspect, but both the inspected and the palette value are NaN; an adapter
     * that keeps the default inspectWithPalette also reports a NaN palette value.
     */
    public fun inspectWithPalette(
        point: Point, callback: (PaletteInspectionResult) -> Unit
    ): Disposable = adapter?.inspectWithPalette(point, callback) ?: run {
        callback(PaletteInspectionResult(Double.NaN, Double.NaN))
        EmptyDisposable
    }

    /**
     * Suspending form of inspectWithPalette; cancellation disposes the pending request.
     */
    public suspend fun awaitInspectWithPalette(point: Point): PaletteInspectionResult =
        suspendCancellableCoroutine { continuation ->
            val cancellable = inspectWithPalette(point) { continuation.resume(it) }
            continuation.invokeOnCancellation { cancellable.dispose() }
        }

    override fun doUpdate() {
        super.doUpdate()
        // A missing palette source counts as ready, so then only the main source decides; if
        // either source is not ready nothing is bound and only a debug message is logged.
        if (source.isReady && (paletteSource?.isReady ?: true)) {
            log(Severity.Verbose) {
                buildLayerUpdateLog(
                    source,
                    displayTime,
                    preloadTime,
                    isPreloading,
                )
            }
            dataBinder.bind(displayTime, preloadTime, isPreloading, displayEndTime, preloadEndTime)
        } else {
            log(Severity.Debug) { "Cannot process because source is not ready" }
        }
    }

    /**
     * Same readiness rule as doUpdate, but a skipped prefetch is not logged.
     */
    override fun prefetch() {
        if (source.isReady && (paletteSource?.isReady ?: true)) {
            dataBinder.prefetch(prefetchTime, prefetchEndTime)
        }
    }

    // Sends the message to every configured log writer when the severity is enabled
    private inline fun log(severity: Severity, message: () -> String) {
        // The message lambda runs only when the severity reaches the configured minimum, so costly
        // log strings are built only when they will be written.
        if (PangeaLogConfig.minSeverity <= severity) {
            val text = message()
            val tag = "${PangeaLogConfig.tag}: GridLayer"
            for (writer in PangeaLogConfig.logWriterList) {
                writer.log(severity, text, tag, null)
            }
        }
    }

    /**
     * For a tiled source the text also names the tilesets found for the display and preload times
     * and the time span of the current sequence; other sources show just the two instants.
     */
    private fun buildLayerUpdateLog(
        source: Source, displayTime: Instant?, preloadTime: Instant?, preloading: Boolean
    ): String =
        if (source is TiledGridSource) {
            val sourceTiled: TiledGridSource = source
            val displayTiles = displayTime?.let { sourceTiled.findTileset(it) }
            val preloadTiles = preloadTime?.let { sourceTiled.findTileset(it) }
            val firstTime = source.currentSequence?.times?.lastOrNull()?.earliestTime
            val lastTime = source.currentSequence?.times?.firstOrNull()?.lastestTime

            if (preloading) {
                "$id: Updating display to ${displayTiles?.time?.logText} for $displayTime and loading ${preloadTiles?.time?.logText} for $preloadTime sources time ranges are [$firstTime, $lastTime]"

            } else {
                "$id: Updating display to ${displayTiles?.time?.logText} for $displayTime sources time ranges are [$firstTime, $lastTime]"
            }
        } else {
            if (preloading) {
                "$id: Updating to display $displayTime and loading $preloadTime"
            } else {
                "$id: Updating to display $displayTime "
            }
        }

    /**
     * For a temporal source each time is listed with its valid range; a missing sequence yields an
     * empty list.
     */
    private fun buildSourceDiagnosticLog(): String =
        if (source is Temporal) {
            val newTimes = source.currentSequence?.times.orEmpty().joinToString { dataTime ->
                "${dataTime.logText} valid from ${dataTime.validRange.start} to ${dataTime.validRange.endInclusive}"
            }
            "$id: Source at runtime: ${source.currentSequence?.runtime} has times for $newTimes"
        } else {
            "$id: Non temporal source updated"
        }

    /**
     * The base layer is activated before the binder reference; deactivate reverses this order.
     */
    override fun activate() {
        super.activate()
        adapterReference.activate()
    }

    override fun deactivate() {
        adapterReference.deactivate()
        super.deactivate()
    }

    /**
     * Assigning an adapter installs a binder that matches its kind: a pull adapter gets a tiled
     * pull binder, a push adapter a push binder, and anything else, including null, an empty
     * binder.
     */
    @InternalPangeaApi
    public override var adapter: GridAdapter<StyleT>? by PropertyDelegates.onChanged(null) { value: GridAdapter<StyleT>? ->
        dataBinder = when (value) {
            is GridPullAdapter -> {
                // The unchecked cast requires a TiledGridSource for pull adapters and throws
                // ClassCastException otherwise; the palette source uses a safe cast and is passed
                // as null when it is not tiled.
                GridTiledPullDataBinder(value, source as TiledGridSource, paletteSource as? TiledGridSource)
            }

            is PushAdapter -> {
                PushDataBinder(value)
            }

            else -> {
                EmptyLayerDataBinder()
            }
        }

        // Seeds the new binder with the current sequences, since the change handlers in init only
        // pass on later changes.
        dataBinder.changeSequence(source.currentSequence)
        if (paletteSource != null) {
            dataBinder.changeSecondarySequence(paletteSource.currentSequence)
        }

        // Clears any loading state left by the previous binder before the new binder's loading
        // events are followed.
        setLoadingState(false)

        adapterReference.setReference(dataBinder)

        dataBinder.isLoadingChanged.subscribe { loading ->
            setLoadingState(loading)
        }

        // Triggers a bind with the new binder straight away.
        update()
    }

    /**
     * Subscriptions are released first so that source changes stop reaching the binder; then the
     * reference and the adapter are released and the property events completed before the base
     * layer is disposed.
     */
    override fun dispose() {

        disposables.dispose()
        adapterReference.dispose()
        adapter?.dispose()
        adapter = null
        blendingEnabledSource.complete()
        tweeningEnabledSource.complete()
        styleSource.complete()
        filterSource.complete()
        super.dispose()
    }
}
