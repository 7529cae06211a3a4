/*
 * Insets for the four sides as Double values, each defaulting to zero.
 */
package com.weather.pangea.core

data class Padding(
    val top: Double = 0.0,
    val right: Double = 0.0,
    val bottom: Double = 0.0,
    val left: Double = 0.0

)
{
    companion object {
        val NONE: Padding = Padding() //default values are 0.0
    }
}
