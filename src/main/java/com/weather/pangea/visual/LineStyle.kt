/*
 * Defines the immutable line style and the dash-array check it shares with LineStyleOptions. The
 * primary constructor and the options constructor, which delegates to it, both run the init checks
 * on opacity, width, blur and dashArray.
 */
package com.weather.pangea.visual

/**
 * A null array passes, and so does an empty one, since all is true when there are no elements;
 * [4.0, -1.0] fails with IllegalArgumentException.
 */
internal fun requireValidDashArray(dashArray: List<Double>?) {
    if (dashArray != null) {
        require(dashArray.all { it >= 0.0 }) {
            "dashArray, [${dashArray.joinToString()}], cannot contain negative numbers"
        }
    }
}

/**
 * Visual configuration for a line.
 */
data class LineStyle(
    val color: Int = MAGENTA,
    val width: Double = 1.0,
    val opacity: Double = 1.0,
    val cap: LineCap = LineCap.BUTT,
    val join: LineJoin = LineJoin.NONE,
    val dashArray: List<Double>? = null,
    val pattern: String? = null,
    val blur: Double = 0.0,
    val offset: Double = 0.0
) : Style {
    init {
        requireValidOpacity(opacity)
        requireNonNegative(width, "width")
        requireNonNegative(blur, "blur")
        requireValidDashArray(dashArray)
    }

    companion object {
        @JvmField
        val DEFAULT = LineStyle()
    }

    internal constructor(options: LineStyleOptions) : this(
        color = options.color,
        width = options.width,
        opacity = options.opacity,
        cap = options.cap,
        join = options.join,
        dashArray = options.dashArray,
        pattern = options.pattern,
        blur = options.blur,
        offset = options.offset
    )
}
