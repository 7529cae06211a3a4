/*
 * Keeps an overlay's geometry, style, sort index, visibility and zoom range as properties
 * delegated to `event`, each paired with its own event source, and exposes those sources as
 * read-only change streams. The `changed` stream merges all five sources and maps every emission
 * to the overlay itself, so listeners get the overlay rather than the new value. Visibility can be
 * changed from outside only through show and hide.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.EventSource
import com.weather.pangea.core.Identifiable
import com.weather.pangea.core.createEventSource
import com.weather.pangea.core.event
import com.weather.pangea.core.merge
import com.weather.pangea.data.Feature
import com.weather.pangea.geography.Geometry
import com.weather.pangea.visual.Style

/**
 * Base class for overlays, providing observable geometry, style, sort index, visibility and zoom range.
 */
sealed class AbstractOverlay<GeometryT : Geometry, StyleT : Style>(
    geometry: GeometryT,
    style: StyleT,
    sortIndex: Double,
    final override val id: String,
    final override val adjustAntimeridianEnabled: Boolean = true
) : Overlay, Identifiable {

    private val geometrySource = createEventSource<GeometryT>()
    private val styleSource = createEventSource<StyleT>()
    private val sortIndexSource = createEventSource<Double>()
    private val visibilitySource = createEventSource<Boolean>()

    override var geometry: GeometryT by event(geometrySource, geometry)

    final override var style: StyleT by event(styleSource, style)

    final override var sortIndex: Double by event(sortIndexSource, sortIndex)

    /**
     * Overlays start visible; the private setter leaves show and hide as the only outside way to
     * change this.
     */
    final override var isVisible: Boolean by event(visibilitySource, true)
        private set

    private val zoomRangeSource = createEventSource<IntRange>()

    final override var zoomRange: IntRange by event(
        source = zoomRangeSource,
        defaultValue = 0..25
    ) {
        // A reversed range such as 5..3 is empty, so it is rejected here.
        if(it.isEmpty())
            throw IllegalArgumentException("$it must have start <= endInclusive")
        // Only the start is checked, because a non-empty range with a start of at least 0 cannot
        // have a negative end; for example, -1..10 is rejected, while the default 0..25 passes.
        if(it.first < 0)
            throw IllegalArgumentException("zoomRange, $it, cannot contain negative values")
    }

    final override val geometryChanged: EventSource<GeometryT>
        get() = geometrySource

    final override val styleChanged: EventSource<StyleT>
        get() = styleSource

    final override val sortIndexChanged: EventSource<Double>
        get() = sortIndexSource

    final override val visibilityChanged: EventSource<Boolean>
        get() = visibilitySource

    final override val zoomRangeChanged: EventSource<IntRange>
        get() = zoomRangeSource

    /**
     * Each read calls merge again over the five sources rather than reusing one merged stream.
     */
    override val changed: EventSource<AbstractOverlay<*, *>>
        get() = merge(
            geometryChanged,
            styleChanged,
            sortIndexChanged,
            visibilityChanged,
            zoomRangeChanged
        )
            .map { this }

    /**
     * It is a plain field, so assigning a feature raises no change event and does not reach
     * `changed`.
     */
    final override var feature: Feature? = null

    final override fun show() {
        this.isVisible = true
    }

    final override fun hide() {
        this.isVisible = false
    }

}
