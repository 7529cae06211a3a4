/*
 * Holds text drawn along a single line, combining the event-backed text and merged change stream
 * of the text overlays with the antimeridian handling of the polygon overlays. The line is
 * adjusted before it reaches the base constructor and again on every assignment when the flag is
 * set, so bounds are taken from the stored, possibly adjusted line.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.mergeWith
import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoLine
import com.weather.pangea.visual.TextStyle

class TextLine (
    text: String,
    geometry: GeoLine,
    style: TextStyle = TextStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("text-line"),
    adjustAntimeridianEnabled: Boolean = true
): AbstractOverlay<GeoLine, TextStyle>(
        if (adjustAntimeridianEnabled) {
            geometry.adjustedForAntimeridian()
        } else {
            geometry
        }, style, sortIndex, id, adjustAntimeridianEnabled) {

    private val textSource = createEventSource<String>()
    val textChanged: EventSource<String> get() = textSource
    // Each read builds a new merged stream in which text events are mapped to this overlay.
    override val changed: EventSource<AbstractOverlay<*, *>> get() {
        return super.changed.mergeWith(textChanged.map { this })
    }

    override var geometry: GeoLine
        get() = super.geometry
        set(value) {
            super.geometry = if (adjustAntimeridianEnabled) {
                value.adjustedForAntimeridian()
            } else {
                value
            }
        }

    // Seeded with the constructor argument; assignments pass through textSource's event delegate.
    var text: String by textSource.event(text)
    val bounds: GeoBounds get() = geometry.bounds

    constructor(text: String, geometry: GeoLine, options: OverlayOptions<TextStyle>): this(
        text,
        geometry,
        options.style ?: TextStyle.DEFAULT,
        options.sortIndex,
        options.id ?: nextId("text-line"),
        options.adjustAntimeridianEnabled
    )
}
