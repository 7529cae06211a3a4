/*
 * Describes a text style as read from serialized data and turns it into a TextStyle. Fields
 * missing from the input fall back to the constructor defaults, for example black text of size 14
 * centered on its anchor. Most fields are read with a serializer made for their type, and toStyle
 * copies every field across.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Padding
import com.weather.pangea.core.Point
import com.weather.pangea.visual.Alignment
import com.weather.pangea.visual.Anchor
import com.weather.pangea.visual.BLACK
import com.weather.pangea.visual.Direction
import com.weather.pangea.visual.Font
import com.weather.pangea.visual.ImageStyle
import com.weather.pangea.visual.TextStyle
import kotlinx.serialization.Serializable

/**
 * Defaults apply field by field. Input that names only size still gets an opacity of 1.0, a line
 * height of 1.2 and no background or stroke.
 */
@Serializable
internal class TextStyleDto(
    @Serializable(with = AlignmentSerializer::class)
    val alignment: Alignment = Alignment.CENTER,
    @Serializable(with = AnchorSerializer::class)
    val anchor: Anchor = Anchor.CENTER,
    @Serializable(with = ImageStyleSerializer::class)
    val background: ImageStyle? = null,
    @Serializable(with = ColorSerializer::class)
    val color: Int = BLACK,
    @Serializable(with = DirectionSerializer::class)
    val fit: Direction = Direction.NONE,
    @Serializable(with = FontSerializer::class)
    val font: Font = DEFAULT_FONT,
    val letterSpacing: Double = 0.0,
    val lineHeight: Double = 1.2,
    val maximumWidth: Double = 10.0,
    @Serializable(with = PointSerializer::class)
    val offset: Point = DEFAULT_OFFSET,
    @Serializable(with = OpacitySerializer::class)
    val opacity: Double = 1.0,
    @Serializable(with = PaddingSerializer::class)
    val padding: Padding = Padding.NONE,
    val rotation: Double = 0.0,
    val size: Double = 14.0,
    val stroke: StrokeStyleDto? = null
) {
    /**
     * A null stroke stays null rather than being replaced by a default stroke style.
     */
    internal fun toStyle(): TextStyle = TextStyle(
        alignment = alignment,
        anchor = anchor,
        background = background,
        color = color,
        fit = fit,
        font = font,
        letterSpacing = letterSpacing,
        lineHeight = lineHeight,
        maximumWidth = maximumWidth,
        offset = offset,
        opacity = opacity,
        padding = padding,
        rotation = rotation,
        size = size,
        stroke = stroke?.toStyle()
    )
}
