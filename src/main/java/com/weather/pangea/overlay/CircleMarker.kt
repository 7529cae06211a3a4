/*
 * A point overlay that adds an observable radius to the base overlay properties and includes
 * radius changes in its `changed` stream. A second constructor takes style, sort index and id from
 * OverlayOptions, using the same defaults as the primary one when style or id is null.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.mergeWith
import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.visual.ShapeStyle

class CircleMarker(
    radius: Double,
    geometry: GeoPoint,
    style: ShapeStyle = ShapeStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("circle-marker")
) : AbstractOverlay<GeoPoint, ShapeStyle>(
    geometry = geometry,
    style = style,
    sortIndex = sortIndex,
    id = id
) {

    // region Fields
    private val radiusSource = createEventSource<Double>().also { it.trigger(radius) }
    // endregion

    // region Properties
    var radius: Double by event(radiusSource, radius) {
        // Written as a negated comparison so that NaN is rejected along with negative numbers,
        // because NaN >= 0 is false; for example, -1.0 and NaN both throw, while 0.0 passes.
        if(!(it >= 0)) throw IllegalArgumentException("radius, $it, cannot be negative")
    }
    // endregion


    // region Events

    val radiusChanged: EventSource<Double>
        get() = radiusSource

    /**
     * Adds radius changes to the base merge and maps them to this marker, so a radius update
     * reaches `changed` listeners like any base property change.
     */
    override val changed: EventSource<AbstractOverlay<*, *>>
        get() = super.changed.mergeWith(radiusChanged.map { this })
    // endregion

    // region Construction
    constructor(
        radius: Double,
        geometry: GeoPoint,
        options: OverlayOptions<ShapeStyle>
    ) : this(
        radius = radius,
        geometry = geometry,
        style = options.style ?: ShapeStyle.DEFAULT,
        sortIndex = options.sortIndex,
        id = options.id ?: nextId("circle-marker")
    )
    // endregion

    // region Overrides
    override fun toString(): String = "CircleMarker(" +
            "radius=$radius, " +
            "geoPoint=$geometry, " +
            "id='$id')"
    // endregion
}
