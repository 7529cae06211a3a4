/*
 * Draws circles of one shared radius at each point of a MultiGeoPoint. Radius updates pass through
 * a triggerable event source, and the changed stream merges them with the base overlay's own
 * change events, so one subscription covers both.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.TriggerableEventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.mergeWith
import com.weather.pangea.core.nextId
import com.weather.pangea.geography.MultiGeoPoint
import com.weather.pangea.visual.ShapeStyle

/**
 * Represents an multiple circular marker overlay
 */
public class MultiCircleMarker public constructor(
    radius: Double,
    geometry: MultiGeoPoint,
    style: ShapeStyle = ShapeStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("multi-circle-marker")
) : AbstractOverlay<MultiGeoPoint, ShapeStyle>(geometry, style, sortIndex, id) {
    public constructor(radius: Double, geometry: MultiGeoPoint, options: OverlayOptions<ShapeStyle>) : this(radius, geometry, options.style ?: ShapeStyle.DEFAULT, options.sortIndex, options.id ?: nextId("multi-circle-marker"))

    /**
     * Declared before radius because the delegate below reads it. Kotlin runs property
     * initializers in declaration order, so swapping the two would hand the delegate an
     * uninitialized source.
     */
    private val radiusSource: TriggerableEventSource<Double> = createEventSource<Double>().apply { trigger(radius) }

    /**
     * Visual marker radius
     */
    public var radius: Double by event(radiusSource, radius) {
        // A negative value makes require throw IllegalArgumentException with this message.
        require(it >= 0) { "radius, $it, cannot be negative" }
    }

    public val radiusChanged: EventSource<Double>
        get() = radiusSource


    /**
     * Each read builds a new merged source that maps every radius event to this overlay.
     */
    override val changed: EventSource<AbstractOverlay<*, *>>
        get() = super.changed.mergeWith(radiusChanged.map { this })
}
