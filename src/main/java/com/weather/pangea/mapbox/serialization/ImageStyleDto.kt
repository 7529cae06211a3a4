/*
 * Holds an image style as read from input, with defaults for any absent key (centered anchor, zero
 * offset, full opacity, no rotation, unit scale), and turns it into an ImageStyle.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Point
import com.weather.pangea.visual.Anchor
import com.weather.pangea.visual.ImageStyle
import kotlinx.serialization.Serializable

@Serializable
internal class ImageStyleDto(
    @Serializable(with = AnchorSerializer::class)
    private val anchor: Anchor = Anchor.CENTER,

    @Serializable(with = PointSerializer::class)
    private val offset: Point = DEFAULT_OFFSET,

    @Serializable(with = OpacitySerializer::class)
    private val opacity: Double = 1.0,

    private val rotation: Double = 0.0,

    private val scale: Double = 1.0,

    private val source: String = "__empty"
) {
    /**
     * Copies each field one to one, so any default above passes unchanged into the resulting
     * style.
     */
    internal fun toStyle(): ImageStyle = ImageStyle(
        source = source,
        anchor = anchor,
        offset = offset,
        opacity = opacity,
        rotation = rotation,
        scale = scale
    )
}
