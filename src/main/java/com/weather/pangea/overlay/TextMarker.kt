package com.weather.pangea.overlay

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.mergeWith
import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.visual.TextStyle

/**
 * A simple text overlay which can be added to the map.
 *
 * @param text The text to display.
 * @param geometry The geographic location of the anchor point for this overlay.
 * @param style The style for this text marker.
 * @param sortIndex A mechanism to sort this overlay with other overlays.
 * @param id A unique identifier used to identify the overlay on the map.
 */
class TextMarker(
    text: String,
    geometry: GeoPoint,
    style: TextStyle = TextStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("text-marker")
) : AbstractOverlay<GeoPoint, TextStyle>(geometry, style, sortIndex, id) {

    /**
     * The [text] delegate reports each new string through this source, and [changed] maps those
     * strings to this marker and merges them with the base overlay's events. Because [changed] is
     * a getter, every read builds a new merged source, so keep the reference you subscribed to
     * instead of reading [changed] again.
     */
    private val textSource = createEventSource<String>()
    /** The text to display in the overlay. */
    var text by event(textSource, text)

    /** Fires when the [text] value is changed. */
    val textChanged: EventSource<String> get() = textSource

    /** Fires when a property of the overlay is changed. */
    override val changed get() = super.changed.mergeWith(textChanged.map { this })

    /**
     * A simple text overlay which can be added to the map.
     *
     * @param text The text to display.
     * @param geometry The geographic location of the anchor point for this overlay.
     * @param options The options for this text marker.
     */
    constructor(
        text: String,
        geometry: GeoPoint,
        options: OverlayOptions<TextStyle>
    ) : this (text, geometry, options.style ?: TextStyle.DEFAULT, options.sortIndex, options.id ?: nextId("text-marker"))
}
