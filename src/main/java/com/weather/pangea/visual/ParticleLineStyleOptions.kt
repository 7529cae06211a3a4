/*
 * Chainable, mutable settings for particle lines: width, length and color. Width and length hand
 * their checks to a property delegate, and color defaults to the shared magenta literal.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.ExperimentalPangeaApi
import com.weather.pangea.core.PropertyDelegates

@ExperimentalPangeaApi
class ParticleLineStyleOptions {

    var width by PropertyDelegates.precondition(1.0) { requirePositive(it, "width") }
    /**
     * The range check includes both ends, so 0.0 and 1.0 pass, while 1.5 fails require with an
     * IllegalArgumentException.
     */
    var length by PropertyDelegates.precondition(0.5) { require(it in 0.0..1.0) { "length must be in range, 0.0 <= $it <= 1.0" } }
    var color: CalculatedColor = MAGENTA_LITERAL

    fun withWidth(width: Double) = apply { this.width = width }
    fun withLength(length: Double) = apply { this.length = length }
    fun withColor(color: CalculatedColor) = apply { this.color = color }
}
