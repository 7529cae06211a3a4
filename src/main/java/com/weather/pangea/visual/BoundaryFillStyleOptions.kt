/*
 * Builds the settings for a BoundaryFillStyle step by step; each with method sets one field and
 * returns the same object, so calls chain. Defaults are magenta, opacity 1.0 and no pattern.
 */
package com.weather.pangea.visual

class BoundaryFillStyleOptions {

    var pattern: String? = null
    var color: CalculatedColor = ColorLiteral(MAGENTA)
    var opacity: CalculatedDouble = DoubleLiteral(1.0)

    fun withColor(color: CalculatedColor): BoundaryFillStyleOptions {
        this.color = color
        return this
    }

    fun withOpacity(opacity: CalculatedDouble): BoundaryFillStyleOptions {
        this.opacity = opacity
        return this
    }

    fun withPattern(pattern: String?): BoundaryFillStyleOptions {
        this.pattern = pattern
        return this
    }
}
