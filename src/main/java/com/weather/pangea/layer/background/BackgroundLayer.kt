package com.weather.pangea.layer.background

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Maybe
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.nextId
import com.weather.pangea.core.optionalEvent
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.map.MapViewport
import com.weather.pangea.visual.TRANSPARENT
import kotlinx.datetime.Instant

/**
 * Creates a layer to draw behind all the other layers on the map
 *
 * ```
 * val layer = BackgroundLayer(Color.WHITE)
 * layer.timeRange = Instant.now() .. Instant.now() + 1.hours
 * pangeaView.addLayer(layer)
 * ```
 */
class BackgroundLayer(
    color: Int = TRANSPARENT,
    pattern: String? = null,
    id: String = nextId(prefix = "background-layer"),
    opacity: Double = 1.0,
    zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
    timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    slidingEnabled: Boolean = true,
    fadeIn: DoubleRange? = null,
    fadeOut: DoubleRange? = null,
    slot: LayerSlot = LayerSlot.TOP
) :
    Layer(
        id = id,
        opacity = opacity,
        zoomRange = zoomRange,
        timeRange = timeRange,
        slidingEnabled = slidingEnabled,
        isAnimate = false,
        fadeIn = fadeIn,
        fadeOut = fadeOut,
        slot = slot
    ) {
    /**
     * Creates a layer to draw behind all the other layers on the map
     *
     * This constructor uses options for creation. This constructor should be used from Java
     * All properties can be modified later
     */
    constructor(options: BackgroundLayerOptions) : this(
        color = options.color,
        pattern = options.pattern,
        id = options.id ?: nextId("background-layer"),
        opacity = options.opacity,
        zoomRange = options.zoomRange,
        timeRange = options.timeRange,
        slidingEnabled = options.slidingEnabled,
        fadeIn = options.fadeIn,
        fadeOut = options.fadeOut,
        slot = options.slot
    )

    /**
     * Explicit overload without fades or slot. Fades become null and the slot becomes TOP through
     * the overload below.
     */
    constructor(
        color: Int,
        pattern: String?,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean
    ) : this(
        color = color,
        pattern = pattern,
        id = id,
        opacity = opacity,
        zoomRange = zoomRange,
        timeRange = timeRange,
        slidingEnabled = slidingEnabled,
        fadeIn = null,
        fadeOut = null
    )

    /**
     * Same as the primary constructor with the slot fixed at TOP.
     */
    constructor(
        color: Int,
        pattern: String?,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        fadeIn: DoubleRange?,
        fadeOut: DoubleRange?
    ) : this(
        color = color,
        pattern = pattern,
        id = id,
        opacity = opacity,
        zoomRange = zoomRange,
        timeRange = timeRange,
        slidingEnabled = slidingEnabled,
        fadeIn = fadeIn,
        fadeOut = fadeOut,
        slot = LayerSlot.TOP
    )

    /**
     * Every property takes its default. Only a fresh id is generated.
     */
    constructor() : this(id = nextId("background-layer"))

    /**
     * An [BackgroundAdapter] is the platform specific plumbing to manifest and draw the layer
     */
    @InternalPangeaApi
    override var adapter: BackgroundAdapter? = null
        set(value) {
            // Pushes the current visibility at once, so a new adapter does not wait for the next
            // change event. A null adapter skips this.
            field = value
            value?.isVisible = isVisible
        }

    /**
     * Starts empty so dispose works even if attach never ran.
     */
    private var visibilityDisposable: Disposable = EmptyDisposable

    private val colorSource = createEventSource<Int>()

    /**
     * The color that will be displayed in the background layer
     */
    val colorChanged: EventSource<Int> get() = colorSource

    /**
     * Backed by colorSource, so assignments reach colorChanged subscribers.
     */
    var color by event(colorSource, color)

    private val patternSource = createEventSource<Maybe<String>>()

    /**
     * The pattern that will be displayed in the background layer
     */
    val patternChanged: EventSource<Maybe<String>> get() = patternSource

    /**
     * Backed by patternSource as a Maybe, so clearing the pattern to null can still be signalled.
     */
    var pattern: String? by optionalEvent(patternSource, pattern)

    override fun attach(map: MapViewport) {
        super.attach(map)
        // Applies the current state before subscribing, so the adapter is correct before any
        // change arrives.
        adapter?.isVisible = isVisible
        visibilityDisposable = isVisibleChanged.subscribe { visible -> adapter?.isVisible = visible }
    }

    /**
     * The subscription is dropped first so no visibility event reaches a disposed adapter.
     * Completing the sources ends the colorChanged and patternChanged streams before the base
     * dispose.
     */
    override fun dispose() {
        visibilityDisposable.dispose()
        adapter?.dispose()
        adapter = null
        colorSource.complete()
        patternSource.complete()
        super.dispose()
    }

    // no-op
    override fun retry(): Unit = Unit
}
