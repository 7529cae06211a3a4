/*
 * A calculated colour that ignores its input and always returns value.
 */
package com.weather.pangea.visual

data class ColorLiteral(val value: Int) : CalculatedColor {
    override fun resolve(input: Double) = value
}
