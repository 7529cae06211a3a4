/*
 * Reads one float by position along a row or column of tile data.
 */
package com.weather.pangea.source.interpolation

fun interface DataStripe {
    operator fun get(index: Int): Float
}
