package com.weather.pangea.source.interpolation

/**
 * getValue takes a fractional position inside the cell prepared by the implementation's last
 * configuration.
 */
interface Interpolator {

    /**
     * @param x: 0 <-> 1
     * @param y: 0 <-> 1
     */
    fun getValue(x: Double, y: Double): Float
}
