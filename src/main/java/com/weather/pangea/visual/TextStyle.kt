package com.weather.pangea.visual

import com.weather.pangea.core.Padding
import com.weather.pangea.core.Point

/**
 * With these defaults the line height multiplier gives 14 × 1.2 = 16.8 px between lines.
 */
private const val DEFAULT_FONT_SIZE = 14.0
private const val DEFAULT_LINE_HEIGHT = 1.2
private const val DEFAULT_MAXIMUM_WIDTH = 10.0
internal val DEFAULT_TEXT_COLOR = BLACK
internal val DEFAULT_FONT = Font()

/**
 * Visual styling for text elements including fonts, colors, and layout.
 *
 * @property size Font size in pixels
 * @property color Text fill color
 * @property stroke Optional outline stroke styling
 * @property rotation Rotation of the text
 * @property opacity Opacity of the text
 * @property offset The textual displacement from the geometry
 * @property anchor The point of the text placed at the geometry
 * @property alignment The text justification
 * @property font Font used to render the text
 * @property maximumWidth Maximum line width before wrapping
 * @property lineHeight Line height multiplier (default 1.2)
 * @property letterSpacing Space between characters
 * @property background Optional background box styling
 * @property fit Direction to fit text to container
 * @property padding Internal spacing around text
 */
data class TextStyle(
    val size: Double = DEFAULT_FONT_SIZE,
    val color: Int = DEFAULT_TEXT_COLOR,
    val stroke: StrokeStyle? = null,
    val rotation: Double = 0.0,
    val opacity: Double = 1.0,
    val offset: Point = DEFAULT_OFFSET,
    val anchor: Anchor = Anchor.CENTER,
    val alignment: Alignment = Alignment.CENTER,
    val font: Font = DEFAULT_FONT,
    val maximumWidth: Double = DEFAULT_MAXIMUM_WIDTH,
    val lineHeight: Double = DEFAULT_LINE_HEIGHT,
    val letterSpacing: Double = 0.0,
    val background: ImageStyle? = null,
    val fit: Direction = Direction.NONE,
    val padding: Padding = Padding.NONE
) : Style {

    // Runs on every construction path, including the options constructor and copy(). Size and
    // letterSpacing may be zero, but lineHeight and maximumWidth must be above zero.
    init {
        requireValidOpacity(opacity)
        requireNonNegative(size, "size")
        requirePositive(lineHeight, "lineHeight")
        requireNonNegative(letterSpacing, "letterSpacing")
        requirePositive(maximumWidth, "maximumWidth")
    }

    // Unchecked builder values are validated only here, through init, so invalid options fail at
    // construction.
    constructor(options: TextStyleOptions) : this(
        options.size,
        options.color,
        options.stroke,
        options.rotation,
        options.opacity,
        options.offset,
        options.anchor,
        options.alignment,
        options.font,
        options.maximumWidth,
        options.lineHeight,
        options.letterSpacing,
        options.background,
        options.fit,
        options.padding
    )

    // Replaces the generated data-class string so the color prints as hexadecimal instead of a raw
    // Int.
    override fun toString(): String {
        return "TextStyle(size=$size, color=${color.hexadecimal}, stroke=$stroke, rotation=$rotation, " +
            "opacity=$opacity, offset=$offset, anchor=$anchor, alignment=$alignment, font=$font, " +
            "maximumWidth=$maximumWidth, lineHeight=$lineHeight, letterSpacing=$letterSpacing, " +
            "background=$background, fit=$fit, padding=$padding)"
    }

    companion object {
        /**
         * Exposes DEFAULT to Java as a static field rather than through a getter.
         */
        @JvmField
        val DEFAULT = TextStyle()
    }
}
