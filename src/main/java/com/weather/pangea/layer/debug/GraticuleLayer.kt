package com.weather.pangea.layer.debug

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.nextId
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.map.MapViewport
import com.weather.pangea.visual.CalculatedDouble
import com.weather.pangea.visual.DoubleLiteral
import com.weather.pangea.visual.GREEN
import com.weather.pangea.visual.LineStyle

import kotlinx.datetime.Instant

/**
 * A geographical graticule.
 *
 * Graticule is a system of gridlines on a map.
 *
 * @param parallels Distance between parallels in degrees.
 * @param meridians Distance between meridians in degrees.
 * @param lines The style of the lines.
 * @param id The identifier for the layer.
 * @param opacity Initial opacity of this layer.
 * @param zoomRange The zoom range where this layer is active.
 * @param timeRange Time range where this layer is active.
 * @param slidingEnabled Specifies whether this layer's time range should slide.
 * @param fadeIn Configuration of the fading in animation.
 * @param fadeOut Configuration of the fading out animation.
 * @param slot position of layer in map, relative to other layers.
 */
class GraticuleLayer(
    parallels: CalculatedDouble = DoubleLiteral(30.0),
    meridians: CalculatedDouble = DoubleLiteral(30.0),
    lines: LineStyle = LineStyle(GREEN),
    id: String = nextId("graticule-layer"),
    opacity: Double = 1.0,
    zoomRange: DoubleRange = DEFAULT_ZOOM_RANGE,
    timeRange: ComparableRange<Instant> = DEFAULT_TIME_RANGE,
    slidingEnabled: Boolean = true,
    fadeIn: DoubleRange? = null,
    fadeOut: DoubleRange? = null,
    slot: LayerSlot = LayerSlot.TOP
) : Layer(id, opacity, zoomRange, timeRange, slidingEnabled, false, fadeIn, fadeOut, slot) {

    /**
     * Null fields on the options fall back to the primary constructor's defaults: 30 degree
     * spacing for both lines, green lines and a generated id.
     */
    constructor(options: GraticuleLayerOptions) :
        this(
            parallels = options.parallels ?: DoubleLiteral(30.0),
            meridians = options.meridians ?: DoubleLiteral(30.0),
            lines = options.lines ?: LineStyle(GREEN),
            id = options.id ?: nextId("graticule-layer"),
            opacity = options.opacity,
            zoomRange = options.zoomRange,
            timeRange = options.timeRange,
            slidingEnabled = options.slidingEnabled,
            fadeIn = options.fadeIn,
            fadeOut = options.fadeOut,
            slot = options.slot
        )

    /**
     * Overload without fades or slot. Both fades end up null and the slot is TOP.
     */
    constructor(
        parallels: CalculatedDouble,
        meridians: CalculatedDouble,
        lines: LineStyle,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean
    ) : this(parallels, meridians, lines, id, opacity, zoomRange, timeRange, slidingEnabled, fadeOut = null)

    /**
     * Overload without a slot, so the slot is always TOP.
     */
    constructor(
        parallels: CalculatedDouble,
        meridians: CalculatedDouble,
        lines: LineStyle,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        fadeIn: DoubleRange?,
        fadeOut: DoubleRange?
    ) : this(
        parallels, meridians, lines, id, opacity, zoomRange, timeRange, slidingEnabled, fadeIn, fadeOut,
        LayerSlot.TOP
    )

    /**
     * Each setter below triggers its private source. Callers only get the read-only EventSource,
     * so they can listen but not trigger.
     */
    private val parallelsSource: TriggerableEventSource<CalculatedDouble> = createEventSource()

    var parallels: CalculatedDouble by event(parallelsSource, parallels)

    val parallelsChanged: EventSource<CalculatedDouble> get() = parallelsSource

    private val meridiansSource: TriggerableEventSource<CalculatedDouble> = createEventSource()

    var meridians: CalculatedDouble by event(meridiansSource, meridians)

    val meridiansChanged: EventSource<CalculatedDouble> get() = meridiansSource

    private val linesSource: TriggerableEventSource<LineStyle> = createEventSource()

    var lines: LineStyle by event(linesSource, lines)

    val linesChanged: EventSource<LineStyle> get() = linesSource

    @InternalPangeaApi
    override var adapter: GraticuleAdapter? = null
        set(value) {
            field = value
            // Pushes the current visibility into a newly assigned adapter at once. A null adapter
            // receives nothing.
            value?.isVisible = isVisible
        }

    private var visibilityDisposable: Disposable = EmptyDisposable

    override fun attach(map: MapViewport) {
        super.attach(map)
        // Syncs the adapter now. The subscription below handles later changes.
        adapter?.isVisible = isVisible
        // The handle is kept so dispose can stop forwarding visibility.
        visibilityDisposable = isVisibleChanged.subscribe {
            adapter?.isVisible = it
        }
    }

    override fun dispose() {
        // The adapter is disposed and cleared before the subscription ends, so a late visibility
        // event finds no adapter to update.
        adapter?.dispose()
        // Goes through the adapter setter. With null, it pushes nothing.
        adapter = null
        visibilityDisposable.dispose()
        // Completing the sources ends their streams for subscribers before the base layer
        // disposes.
        parallelsSource.complete()
        meridiansSource.complete()
        linesSource.complete()
        super.dispose()
    }

    /**
     * There is nothing to reload for a graticule, so retry does nothing.
     */
    @OptIn(InternalPangeaApi::class)
    override fun retry() = Unit
}
