/*
 * Holds the settings for a debug layer that draws tile borders and optional labels, and hands the
 * drawing to an adapter. Each setting is a mutable property stored through a private triggerable
 * event source. Each source is exposed read-only, so only this class can trigger it. The layer
 * keeps the adapter's visibility matched to its own, both when an adapter is assigned and, after
 * attach, through a subscription. Dispose releases the adapter and the subscription, completes all
 * six setting sources, and then runs the base dispose.
 */
package com.weather.pangea.layer.debug

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Maybe
import com.weather.pangea.core.Size
import com.weather.pangea.core.Tile
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.nextId
import com.weather.pangea.core.optionalEvent
import com.weather.pangea.geography.TileScheme
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.map.MapViewport
import com.weather.pangea.visual.Anchor
import com.weather.pangea.visual.BLACK
import com.weather.pangea.visual.GREEN
import com.weather.pangea.visual.LineStyle
import com.weather.pangea.visual.StrokeStyle
import com.weather.pangea.visual.TextStyle

import kotlinx.datetime.Instant

/**
 * A layer that displays tile borders with optional labels. Can be used for debugging.
 *
 * @param size The tile size to use.
 * @param scheme The scheme to use.
 * @param lines The [LineStyle] to use.
 * @param labels The [TextStyle] to use if any.
 * @param position The relative position within the tile.
 * @param id The layer ID, automatically generated if not given.
 * @param opacity The layer opacity.
 * @param zoomRange The layer zoom range.
 * @param timeRange The layer time range.
 * @param slidingEnabled `true` if this layer can slide in time, `false` otherwise.
 */
public class TileLayer public constructor(
    size: Size = Tile.SIZE_256,
    scheme: TileScheme = TileScheme.WMTS,
    lines: LineStyle = LineStyle(color = GREEN),
    labels: TextStyle? = TextStyle(color = GREEN, stroke = StrokeStyle(BLACK)),
    position: Anchor = Anchor.CENTER,
    id: String = nextId("tile-layer"),
    opacity: Double = 1.0,
    zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
    timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    slidingEnabled: Boolean = true,
    source: TileSource = TileSource.MAP,
    fadeIn: DoubleRange? = null,
    fadeOut: DoubleRange? = null,
    slot: LayerSlot = LayerSlot.TOP
): Layer(id, opacity, zoomRange, timeRange, slidingEnabled, false, fadeIn, fadeOut, slot) {

    /**
     * In the primary constructor, the shorter overloads and TileLayerOptions, the default is MAP.
     */
    public enum class TileSource {
        MAP, ZOOM
    }

    /**
     * These overloads form a chain in which each one calls the next longer one. Along the way they
     * add source = MAP, then null fades, then slot TOP, so every call ends at the primary
     * constructor with its defaults.
     */
    public constructor(size: Size, scheme: TileScheme, lines: LineStyle, labels: TextStyle?, position: Anchor, id: String, opacity: Double, zoomRange: DoubleRange, timeRange: ComparableRange<Instant>, slidingEnabled: Boolean)
        : this(size, scheme, lines, labels, position, id, opacity, zoomRange, timeRange, slidingEnabled, TileSource.MAP)

    public constructor(size: Size, scheme: TileScheme, lines: LineStyle, labels: TextStyle?, position: Anchor, id: String, opacity: Double, zoomRange: DoubleRange, timeRange: ComparableRange<Instant>, slidingEnabled: Boolean, source: TileSource)
        : this(size, scheme, lines, labels, position, id, opacity, zoomRange, timeRange, slidingEnabled, source, null, null)

    public constructor(size: Size, scheme: TileScheme, lines: LineStyle, labels: TextStyle?, position: Anchor, id: String, opacity: Double, zoomRange: DoubleRange, timeRange: ComparableRange<Instant>, slidingEnabled: Boolean, source: TileSource, fadeIn: DoubleRange?, fadeOut: DoubleRange?)
        : this(size, scheme, lines, labels, position, id, opacity, zoomRange, timeRange, slidingEnabled, source, fadeIn, fadeOut, LayerSlot.TOP)

    /**
     * A null options.lines becomes a green LineStyle and a null id becomes nextId("tile-layer").
     * Labels pass through unchanged, so a null in the options means no labels.
     */
    public constructor(options: TileLayerOptions): this(options.size, options.scheme, options.lines ?: LineStyle(color = GREEN), options.labels, options.position, options.id ?: nextId("tile-layer"), options.opacity, options.zoomRange, options.timeRange, options.slidingEnabled, options.source, options.fadeIn, options.fadeOut, options.slot)

    /**
     * The property below is seeded with the constructor value through sizeSource.event.
     * sizeChanged hands out the same source typed as EventSource, which hides its trigger from
     * callers.
     */
    private val sizeSource: TriggerableEventSource<Size> = createEventSource()
    public var size: Size by sizeSource.event(size)
    public val sizeChanged: EventSource<Size>
        get() = sizeSource

    private val schemeSource: TriggerableEventSource<TileScheme> = createEventSource()
    public var scheme: TileScheme by schemeSource.event(scheme)
    public val schemeChanged: EventSource<TileScheme>
        get() = schemeSource

    private val linesSource: TriggerableEventSource<LineStyle> = createEventSource()
    public var lines: LineStyle by linesSource.event(lines)
    public val linesChanged: EventSource<LineStyle>
        get() = linesSource

    /**
     * Labels are nullable, so this source carries Maybe<TextStyle>, and optionalEvent adapts the
     * nullable property to it. Subscribers therefore see a clear to null as an event value too.
     */
    private val labelsSource: TriggerableEventSource<Maybe<TextStyle>> = createEventSource()
    public var labels: TextStyle? by labelsSource.optionalEvent(labels)
    public val labelsChanged: EventSource<Maybe<TextStyle>>
        get() = labelsSource

    private val positionSource: TriggerableEventSource<Anchor> = createEventSource()
    public var position: Anchor by positionSource.event(position)
    public val positionChanged: EventSource<Anchor>
        get() = positionSource

    private val sourceSource: TriggerableEventSource<TileSource> = createEventSource()
    public var source: TileSource by sourceSource.event(source)
    public val sourceChanged: EventSource<TileSource>
        get() = sourceSource

    /**
     * Assigning an adapter at once copies the current visibility into it, so it matches before any
     * isVisibleChanged event arrives. A null assignment skips this step.
     */
    @InternalPangeaApi
    override var adapter: TileAdapter? = null
        set(value) {
            field = value
            value?.isVisible = isVisible
        }

    /**
     * This starts as EmptyDisposable, so dispose can call it even if attach never ran.
     */
    private var visibilityDisposable: Disposable = EmptyDisposable

    override fun attach(map: MapViewport) {
        super.attach(map)
        // The adapter is synced once here for the current state, and the subscription below covers
        // later changes.
        adapter?.isVisible = isVisible
        visibilityDisposable = isVisibleChanged.subscribe { adapter?.isVisible = it }
    }

    override fun dispose() {
        // The adapter is disposed and cleared before the subscription is released. A late
        // visibility event then reaches a null adapter.
        adapter?.dispose()
        adapter = null
        visibilityDisposable.dispose()
        // Each setting source is completed so that its subscribers learn no further changes will
        // come. The base dispose runs last.
        labelsSource.complete()
        linesSource.complete()
        positionSource.complete()
        schemeSource.complete()
        sizeSource.complete()
        sourceSource.complete()
        super.dispose()
    }

    override fun retry() {}

}
