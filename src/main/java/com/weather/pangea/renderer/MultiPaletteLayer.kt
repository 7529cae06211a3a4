/*
 * Adds a time for each of two products and a point probe that returns an array of values.
 */
package com.weather.pangea.renderer

interface MultiPaletteLayer {
    var timeProductOne: Long

    var timeProductTwo: Long

    fun getValueArray(latitude: Double, longitude: Double): DoubleArray?
}
