/*
 * Places one image, drawn with an ImageStyle, at a single GeoPoint, with all overlay state held by
 * AbstractOverlay.
 */
package com.weather.pangea.overlay

import com.weather.pangea.core.nextId
import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.visual.ImageStyle

/**
 * Represents an single image marker overlay
 */
public class ImageMarker public constructor(
    geometry: GeoPoint,
    style: ImageStyle = ImageStyle.DEFAULT,
    sortIndex: Double = 0.0,
    id: String = nextId("image-marker")
) : AbstractOverlay<GeoPoint, ImageStyle>(geometry, style, sortIndex, id) {
    /**
     * Maps OverlayOptions onto the primary constructor, putting ImageStyle.DEFAULT in place of a
     * null style and a new nextId value in place of a null id.
     */
    public constructor(geometry: GeoPoint, options: OverlayOptions<ImageStyle>) : this(geometry, options.style ?: ImageStyle.DEFAULT, options.sortIndex, options.id ?: nextId("image-marker"))
}
