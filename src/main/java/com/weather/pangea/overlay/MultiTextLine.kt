/*
 * Holds text to draw along a multi-part line, adding a mutable text value to the geometry, style,
 * sort-index and id handling inherited from AbstractOverlay. Text assignments go through an event
 * delegate on textSource, and changed merges those events into the base stream, so one subscriber
 * sees both.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.mergeWith
import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MultiGeoLine
import com.weather.pangea.visual.TextStyle

class MultiTextLine(
    text: String,
    geometry: MultiGeoLine,
    style: TextStyle = TextStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("multi-text-line"),
    adjustAntimeridianEnabled: Boolean = true
): AbstractOverlay<MultiGeoLine, TextStyle>(geometry, style, sortIndex, id, adjustAntimeridianEnabled) {
    private val textSource = createEventSource<String>()
    val textChanged: EventSource<String> get() = textSource
    /**
     * Recomputed on each read; text events are mapped to this overlay so they match the base
     * stream's element type.
     */
    override val changed: EventSource<AbstractOverlay<*, *>> get() {
        return super.changed.mergeWith(textChanged.map { this })
    }

    var text: String by textSource.event(text)
    val bounds: GeoBounds get() = geometry.bounds

    constructor(text: String, geometry: MultiGeoLine, options: OverlayOptions<TextStyle>) : this(
        text,
        geometry,
        options.style ?: TextStyle.DEFAULT,
        options.sortIndex,
        options.id ?: nextId("multi-text-line"),
        options.adjustAntimeridianEnabled
    )
}
