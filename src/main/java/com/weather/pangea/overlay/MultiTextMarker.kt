/*
 * Holds text to draw at the points of a multi-point geometry, with the same event-backed text and
 * merged change stream as the multi-part line variant.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.mergeWith
import com.weather.pangea.core.nextId
import com.weather.pangea.geography.MultiGeoPoint
import com.weather.pangea.visual.TextStyle

class MultiTextMarker(
    text: String,
    geometry: MultiGeoPoint,
    style: TextStyle = TextStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("multi-text-marker")
): AbstractOverlay<MultiGeoPoint, TextStyle>(geometry, style, sortIndex, id) {
    private val textSource = createEventSource<String>()
    val textChanged: EventSource<String> get() = textSource
    override val changed: EventSource<AbstractOverlay<*, *>> get() {
        return super.changed.mergeWith(textChanged.map { this })
    }

    var text: String by textSource.event(text)

    /**
     * Reads the options once at construction: a null style becomes TextStyle.DEFAULT and a null id
     * a fresh value from nextId("multi-text-marker"), so later edits to the options object have no
     * effect here.
     */
    constructor(text: String, geometry: MultiGeoPoint, options: OverlayOptions<TextStyle>) : this(
        text,
        geometry,
        options.style ?: TextStyle.DEFAULT,
        options.sortIndex,
        options.id ?: nextId("multi-text-marker")
    )
}
