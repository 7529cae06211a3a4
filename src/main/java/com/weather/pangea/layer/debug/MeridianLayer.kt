/*
 * A debug map layer that draws the prime and anti meridians as lines styled with optional
 * LineStyle values, each defaulting to green. Each style sits behind its own event source, so
 * listeners on primeChanged or antiChanged can follow changes to it. A separately set
 * MeridianAdapter does the drawing. The layer keeps that adapter's isVisible in step with its own
 * visibility, both when the adapter is assigned and, after attach, through a subscription that
 * dispose cancels before tearing the adapter down.
 */
package com.weather.pangea.layer.debug

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.core.Disposable
import com.weather.pangea.core.DoubleRange
import com.weather.pangea.core.EmptyDisposable
import com.weather.pangea.core.EventSource
import com.weather.pangea.core.InternalPangeaApi
import com.weather.pangea.core.Maybe
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.nextId
import com.weather.pangea.core.optionalEvent
import com.weather.pangea.layer.Layer
import com.weather.pangea.layer.LayerSlot
import com.weather.pangea.map.MapViewport
import com.weather.pangea.visual.GREEN
import com.weather.pangea.visual.LineStyle
import kotlinx.datetime.Instant

class MeridianLayer(
    prime: LineStyle? = LineStyle(
        color = GREEN,
    ),
    anti: LineStyle? = LineStyle(
        color = GREEN,
    ),
    id: String = nextId("meridian-layer"),
    opacity: Double = 1.0,
    zoomRange: DoubleRange = Layer.DEFAULT_ZOOM_RANGE,
    timeRange: ComparableRange<Instant> = Layer.DEFAULT_TIME_RANGE,
    slidingEnabled: Boolean = true,
    fadeIn: DoubleRange? = null,
    fadeOut: DoubleRange? = null,
    slot: LayerSlot = LayerSlot.TOP,
) : Layer(
    id,
    opacity,
    zoomRange,
    timeRange,
    slidingEnabled,
    false,
    fadeIn,
    fadeOut,
    slot,
) {
    private val primeSource = createEventSource<Maybe<LineStyle>>()
    val primeChanged: EventSource<Maybe<LineStyle>>
        get() = primeSource
    /**
     * Backed by an optionalEvent delegate over primeSource; a null style maps to the Maybe carried
     * by primeChanged.
     */
    var prime by optionalEvent(primeSource, prime)

    private val antiSource = createEventSource<Maybe<LineStyle>>()
    val antiChanged: EventSource<Maybe<LineStyle>>
        get() = antiSource
    var anti by optionalEvent(antiSource, anti)

    @InternalPangeaApi
    override var adapter: MeridianAdapter? = null
        set(value) {
            // Copies the layer's current visibility onto a newly assigned adapter, so one set
            // before or after attach starts in step without waiting for a visibility event.
            field = value
            value?.isVisible = isVisible
        }
    /**
     * Starts as EmptyDisposable so dispose can run safely even if attach never subscribed.
     */
    private var visibilityDisposable: Disposable = EmptyDisposable

    constructor(options: MeridianLayerOptions) : this(
        prime = options.prime,
        anti = options.anti,
        id = options.id ?: nextId("meridian-layer"),
        opacity = options.opacity,
        zoomRange = options.zoomRange,
        timeRange = options.timeRange,
        slidingEnabled = options.slidingEnabled,
        fadeIn = options.fadeIn,
        fadeOut = options.fadeOut,
        slot = options.slot,
    )

    /**
     * Resolves to the primary constructor with every other parameter at its default.
     */
    constructor() : this(opacity = 1.0)

    constructor(
        prime: LineStyle?,
        anti: LineStyle?,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
    ) : this(prime, anti, id, opacity, zoomRange, timeRange, slidingEnabled, fadeOut = null)

    constructor(
        prime: LineStyle?,
        anti: LineStyle?,
        id: String,
        opacity: Double,
        zoomRange: DoubleRange,
        timeRange: ComparableRange<Instant>,
        slidingEnabled: Boolean,
        fadeIn: DoubleRange?,
        fadeOut: DoubleRange?,
    ) : this(prime, anti, id, opacity, zoomRange, timeRange, slidingEnabled, fadeIn, fadeOut, LayerSlot.TOP)

    override fun attach(map: MapViewport) {
        super.attach(map)
        // Syncs once before subscribing, since the subscription only reports later changes.
        adapter?.isVisible = isVisible
        visibilityDisposable = isVisibleChanged.subscribe { adapter?.isVisible = it }
    }

    override fun dispose() {
        // Unsubscribes first so no visibility change reaches the adapter after it is disposed.
        visibilityDisposable.dispose()
        adapter?.dispose()
        adapter = null
        // Completes both style streams before the base layer is disposed.
        primeSource.complete()
        antiSource.complete()
        super.dispose()
    }

    /**
     * Intentionally empty; there is nothing here to retry.
     */
    override fun retry() {}
}
