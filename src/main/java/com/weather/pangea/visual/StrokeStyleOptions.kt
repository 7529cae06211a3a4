/*
 * Mutable, chainable builder for StrokeStyle whose width, opacity and blur are delegated to
 * preconditions running the same checks as StrokeStyle's init, with defaults 1.0, 1.0 and 0.0.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.PropertyDelegates

class StrokeStyleOptions {
    /**
     * Color has no check, so any Int is accepted.
     */
    var color: Int = MAGENTA

    var width: Double by PropertyDelegates.precondition(1.0) { width -> width.requireNonNegative("width") }

    var opacity: Double by PropertyDelegates.precondition(1.0) { opacity -> opacity.requireValidOpacity() }

    var blur: Double by PropertyDelegates.precondition(0.0) { blur -> blur.requireNonNegative("blur") }

    fun withColor(color: Int): StrokeStyleOptions = apply {
        this.color = color
    }

    fun withWidth(width: Double): StrokeStyleOptions = apply { this.width = width }

    fun withOpacity(opacity: Double): StrokeStyleOptions = apply { this.opacity = opacity }

    fun withBlur(blur: Double): StrokeStyleOptions = apply { this.blur = blur }
}
