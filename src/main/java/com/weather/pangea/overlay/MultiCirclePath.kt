/*
 * Wraps a MultiGeoCircle as a single overlay drawn with a ShapeStyle, leaving geometry, style,
 * sort index and id to AbstractOverlay.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoBounds
import com.weather.pangea.geography.MultiGeoCircle
import com.weather.pangea.visual.ShapeStyle

/**
 * Represents a multiple circular path overlay
 */
public class MultiCirclePath public constructor(
    geometry: MultiGeoCircle,
    style: ShapeStyle = ShapeStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("multi-circle-path")
) : AbstractOverlay<MultiGeoCircle, ShapeStyle>(geometry, style, sortIndex, id) {
    /**
     * A null style in the options becomes ShapeStyle.DEFAULT and a null id becomes a new nextId
     * value.
     */
    public constructor(geometry: MultiGeoCircle, options: OverlayOptions<ShapeStyle>) : this(geometry, options.style ?: ShapeStyle.DEFAULT, options.sortIndex, options.id ?: nextId("multi-circle-path"))

    /**
     * Recomputed from the current geometry on each read.
     */
    public val bounds: GeoBounds
        get() = geometry.bounds
}
