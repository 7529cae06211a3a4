/*
 * Mutable builder read by IsolineStyle's internal constructor; defaults are CYAN and width 1.0.
 */
package com.weather.pangea.visual

class IsolineStyleOptions {
    var color: Int = CYAN
    var width: Double = 1.0

    fun withColor(color: Int): IsolineStyleOptions = apply { this.color = color }
    fun withWidth(width: Double): IsolineStyleOptions = apply { this.width = width }
}
