package com.weather.pangea.visual

import com.weather.pangea.core.Point

internal val DEFAULT_OFFSET = Point(0.0, 0.0)

// Checks that the scale isn't negative.
internal fun requireScale(scale: Double) = scale.also {
    // Zero passes, so a zero scale is accepted.
    require(scale >= 0.0) { "Invalid scale, $scale, value cannot be negative" }
}

/**
 * Instructions for drawing an image.
 *
 * @property source Unique ID specifying the image to use
 * @property anchor Where to position the image relative to the origin point
 * @property offset A number of points to offset the positioned image
 * @property opacity Opacity of image to render - 0.0 is invisible, 1.0 is opaque
 * @property rotation A rotation, in degrees, of the image to be drawn
 * @property scale a multiplier for image size, e.g `2.0` would mean double the size.
 *
 * @constructor
 * @throws IllegalArgumentException if [scale] is a negative number or [opacity] is invalid.
 */
data class ImageStyle(
    val source: String = TRANSPARENT_SOURCE,
    val anchor: Anchor = Anchor.CENTER,
    val offset: Point = DEFAULT_OFFSET,
    val opacity: Double = 1.0,
    val rotation: Double = 0.0,
    val scale: Double = 1.0
) : Style {
    /**
     * Runs for every construction path, including the options constructor, so invalid values
     * always throw.
     */
    init {
        requireValidOpacity(opacity)
        requireScale(scale)
    }

    companion object {
        @JvmField
        val DEFAULT = ImageStyle()
        /**
         * Default source for a style that names no image.
         */
        const val TRANSPARENT_SOURCE = "__empty"
    }

    /**
     * Delegates to the primary constructor, so option values get the same opacity and scale
     * checks.
     */
    constructor(options: ImageStyleOptions) : this(
        options.source,
        options.anchor,
        options.offset,
        options.opacity,
        options.rotation,
        options.scale
    )
}
