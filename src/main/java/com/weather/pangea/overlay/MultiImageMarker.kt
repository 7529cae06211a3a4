/*
 * Draws the same ImageStyle image at every point of a MultiGeoPoint, with all overlay state held
 * by AbstractOverlay.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.MultiGeoPoint
import com.weather.pangea.visual.ImageStyle

/**
 * Represents an multiple image marker overlay
 */
public class MultiImageMarker public constructor(
    geometry: MultiGeoPoint,
    style: ImageStyle = ImageStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("multi-image-marker")
) : AbstractOverlay<MultiGeoPoint, ImageStyle>(geometry, style, sortIndex, id) {
    /**
     * Puts ImageStyle.DEFAULT in place of a null style and a new nextId value in place of a null
     * id, then delegates to the primary constructor.
     */
    public constructor(geometry: MultiGeoPoint, options: OverlayOptions<ImageStyle>) : this(geometry, options.style ?: ImageStyle.DEFAULT, options.sortIndex, options.id ?: nextId("multi-image-marker"))
}
