/*
 * A mutable holder of an isoband color that defaults to CYAN, with a chainable withColor.
 */
package com.weather.pangea.visual

class IsoBandStyleOptions {

    var color: Int = CYAN

    fun withColor(color: Int): IsoBandStyleOptions {
        this.color = color
        return this
    }
}
