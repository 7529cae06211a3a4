/*
 * Builds the settings for a BoundaryStrokeStyle step by step; each with method sets one field and
 * returns the same object for chaining. Defaults are magenta, opacity 1.0 and width 1.0.
 */
package com.weather.pangea.visual

class BoundaryStrokeStyleOptions {

    var color: CalculatedColor = ColorLiteral(MAGENTA)
    var opacity: CalculatedDouble = DoubleLiteral(1.0)
    var width: CalculatedDouble = DoubleLiteral(1.0)

    fun withColor(color: CalculatedColor): BoundaryStrokeStyleOptions {
        this.color = color
        return this
    }

    fun withOpacity(opacity: CalculatedDouble): BoundaryStrokeStyleOptions {
        this.opacity = opacity
        return this
    }

    fun withWidth(width: CalculatedDouble): BoundaryStrokeStyleOptions {
        this.width = width
        return this
    }
}
