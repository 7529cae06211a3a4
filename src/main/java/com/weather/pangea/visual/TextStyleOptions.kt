package com.weather.pangea.visual

import com.weather.pangea.core.Padding
import com.weather.pangea.core.Point
import com.weather.pangea.core.PropertyDelegates

/**
 * Text visual style options.
 * @property offset desired positional offset; units of measure are dependent on the
 *           rendering technology and must be normalized by the client.
 * @property maximumWidth maximum width of each line of text; units of measure are dependent on the
 *           rendering technology and must be normalized by the client. Must be positive.
 * @property color color option using an ARGB Hex value.
 * @property rotation rotational angle to be applied to this text.
 * @property size size of this text. The interpretation of this value is rendering technology
 *           specific. Must be non-negative.
 * @property opacity opacity for the text. Valid range is 0..1.
 * @property font the [Font] to use when rendering this text.
 * @property stroke the [StrokeStyle] to use when rendering this text.
 * @property anchor the [Anchor] to use when rendering this text.
 * @property alignment the [Alignment] to use when rendering this text.
 * @property fit the [Direction] to use when fitting on background image.
 * @property lineHeight line height factor to be applied to text. Must be positive.
 * @property letterSpacing character space factor to be applied to text. Minimum is set to 0.
 * @property background the [ImageStyle] to use for a background image for this text.
 * @property padding the [Padding] to apply to the background image for this text.
 */
public class TextStyleOptions {

    public var anchor: Anchor = Anchor.CENTER
    public var alignment: Alignment = Alignment.CENTER
    /**
     * Null means the text is drawn without a background image.
     */
    public var background: ImageStyle? = null
    /**
     * Packed ARGB, so alpha is in the top byte, e.g. 0xFF000000 is opaque black.
     */
    public var color: Int = DEFAULT_TEXT_COLOR
    public var font: Font = DEFAULT_FONT
    public var fit: Direction = Direction.NONE
    public var offset: Point = DEFAULT_OFFSET
    public var padding: Padding = Padding.NONE
    public var rotation: Double = 0.0
    /**
     * Null means no stroke is drawn around the text.
     */
    public var stroke: StrokeStyle? = null

    /**
     * Each checked property runs its check on every assignment, including through the with*
     * builders, so the defaults must themselves pass.
     */
    public var size: Double by PropertyDelegates.precondition(14.0) { requireNonNegative(it, "size") }
    public var opacity: Double by PropertyDelegates.precondition(1.0) { requireValidOpacity(it) }
    /**
     * Unlike size and letterSpacing, zero is outside the allowed range here: maximumWidth and
     * lineHeight must be strictly positive.
     */
    public var maximumWidth: Double by PropertyDelegates.precondition(10.0) { requirePositive(it, "maximumWidth") }
    public var lineHeight: Double by PropertyDelegates.precondition(1.2) { requirePositive(it, "lineHeight") }
    /**
     * Zero is accepted and is the default, so no extra spacing is applied unless set.
     */
    public var letterSpacing: Double by PropertyDelegates.precondition(0.0) { requireNonNegative(it, "letterSpacing") }

    /**
     * Builders use apply, so they change and return this same instance; chained calls all write to
     * one object.
     */
    public fun withSize(size: Double): TextStyleOptions = apply { this.size = size }

    public fun withColor(color: Int): TextStyleOptions = apply { this.color = color }

    public fun withStroke(stroke: StrokeStyle?): TextStyleOptions = apply { this.stroke = stroke }

    public fun withRotation(rotation: Double): TextStyleOptions = apply { this.rotation = rotation }

    public fun withOpacity(opacity: Double): TextStyleOptions = apply { this.opacity = opacity }

    public fun withOffset(offset: Point): TextStyleOptions = apply { this.offset = offset }

    public fun withAnchor(anchor: Anchor): TextStyleOptions = apply { this.anchor = anchor }

    public fun withAlignment(alignment: Alignment): TextStyleOptions = apply { this.alignment = alignment }

    public fun withFont(font: Font): TextStyleOptions = apply { this.font = font }

    public fun withMaximumWidth(maximumWidth: Double): TextStyleOptions = apply {
        this.maximumWidth = maximumWidth
    }

    public fun withLineHeight(lineHeight: Double): TextStyleOptions = apply { this.lineHeight = lineHeight }

    public fun withLetterSpacing(letterSpacing: Double): TextStyleOptions = apply {
        this.letterSpacing = letterSpacing
    }

    public fun withBackground(background: ImageStyle?): TextStyleOptions = apply { this.background = background }

    public fun withFit(fit: Direction): TextStyleOptions = apply { this.fit = fit }

    public fun withPadding(padding: Padding): TextStyleOptions = apply { this.padding = padding }
}
