/*
 * Declares the common contract for map overlays: identity, per-property change streams, a feature
 * link, visibility and a zoom range. Being sealed, it can be implemented only inside its own
 * module and package.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.EventSource
import com.weather.pangea.data.Feature
import com.weather.pangea.geography.Geometry
import com.weather.pangea.visual.Style

sealed interface Overlay {
    val id: String
    val changed: EventSource<AbstractOverlay<*, *>>
    val geometryChanged: EventSource<out Geometry>
    val styleChanged: EventSource<out Style>
    val sortIndexChanged: EventSource<Double>
    val zoomRangeChanged: EventSource<IntRange>
    val visibilityChanged: EventSource<Boolean>

    var feature: Feature?
    val geometry: Geometry
    val style: Style
    var sortIndex: Double
    val isVisible: Boolean
    var zoomRange: IntRange

    val adjustAntimeridianEnabled: Boolean

    fun show()
    fun hide()
}
