/*
 * Mutable builder read by LineStyle's internal constructor, with defaults matching LineStyle's.
 * Width, opacity, dashArray and blur sit behind PropertyDelegates.precondition blocks that call
 * the same checks as LineStyle's init, while color, cap, join, pattern and offset are plain
 * fields. Each with-setter assigns one field and returns this for chaining.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.PropertyDelegates

class LineStyleOptions {
    var color: Int = MAGENTA

    var width: Double by PropertyDelegates.precondition(1.0) {
        requireNonNegative(it, "width")
    }

    var opacity: Double by PropertyDelegates.precondition(1.0) {
        requireValidOpacity(it)
    }

    var cap: LineCap = LineCap.BUTT
    var join: LineJoin = LineJoin.NONE
    var dashArray: List<Double>? by PropertyDelegates.precondition(null) {
        requireValidDashArray(it)
    }
    var pattern: String? = null

    var blur: Double by PropertyDelegates.precondition(0.0) {
        requireNonNegative(it, "blur")
    }

    /**
     * Offset has no check, so negative values are allowed here, as they are in LineStyle.
     */
    var offset: Double = 0.0

    fun withColor(color: Int): LineStyleOptions = apply { this.color = color }
    fun withWidth(width: Double): LineStyleOptions = apply { this.width = width }
    fun withOpacity(opacity: Double): LineStyleOptions = apply { this.opacity = opacity }
    fun withCap(cap: LineCap) = apply { this.cap = cap }
    fun withJoin(join: LineJoin) = apply { this.join = join }
    fun withDashArray(dashArray: List<Double>?) = apply { this.dashArray = dashArray }
    fun withPattern(pattern: String?) = apply { this.pattern = pattern }
    fun withBlur(blur: Double) = apply { this.blur = blur }
    fun withOffset(offset: Double) = apply { this.offset = offset }
}
