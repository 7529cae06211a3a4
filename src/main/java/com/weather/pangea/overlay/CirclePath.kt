/*
 * Wraps a GeoCircle as an overlay drawn with a ShapeStyle, leaving geometry, style, sort index and
 * id to AbstractOverlay.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.GeoCircle
import com.weather.pangea.visual.ShapeStyle

/**
 * Represents a single circular path overlay
 */
public class CirclePath public constructor(
    geometry: GeoCircle,
    style: ShapeStyle = ShapeStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("circle-path")
) : AbstractOverlay<GeoCircle, ShapeStyle>(geometry, style, sortIndex, id) {
    /**
     * A null style in the options becomes ShapeStyle.DEFAULT and a null id becomes a new nextId
     * value.
     */
    public constructor(geometry: GeoCircle, options: OverlayOptions<ShapeStyle>) : this(geometry, options.style ?: ShapeStyle.DEFAULT, options.sortIndex, options.id ?: nextId("circle-path"))

    /**
     * Computed from the current geometry on every read, so it follows later geometry changes.
     */
    public val bounds: GeoBounds
        get() = geometry.bounds
}
