/*
 * Immutable stroke appearance whose init block rejects opacity outside 0.0 to 1.0 and negative
 * width or blur, so both constructors throw IllegalArgumentException on bad values, for example
 * width -1.0.
 */
package com.weather.pangea.visual

data class StrokeStyle(
    val color: Int = MAGENTA,
    val width: Double = 1.0,
    val opacity: Double = 1.0,
    val blur: Double = 0.0
) : Style {
    init {
        opacity.requireValidOpacity()
        width.requireNonNegative("width")
        blur.requireNonNegative("blur")
    }

    /**
     * Copies the four option fields one to one; init still validates them here.
     */
    constructor(styleOptions: StrokeStyleOptions) : this(
        styleOptions.color,
        styleOptions.width,
        styleOptions.opacity,
        styleOptions.blur
    )

    /**
     * Prints color through hexadecimal instead of as a raw Int.
     */
    override fun toString(): String {
        return "StrokeStyle(" +
                "color=${color.hexadecimal}, " +
                "width=$width, opacity=$opacity, blur=$blur" + ")"
    }

    companion object {
        @JvmField
        val DEFAULT = StrokeStyle()
    }
}
