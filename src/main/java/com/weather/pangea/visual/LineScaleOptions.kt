/*
 * Mutable builder for LineScale, with the same DoubleLiteral.ONE defaults. Each with-setter
 * assigns one field and returns this for chaining, and LineScale(options) or LineScale.toOptions
 * converts between the two.
 */
package com.weather.pangea.visual

class LineScaleOptions {
    var width: CalculatedDouble = DoubleLiteral.ONE
    var offset: CalculatedDouble = DoubleLiteral.ONE
    var blur: CalculatedDouble = DoubleLiteral.ONE

    fun withWidth(width: CalculatedDouble): LineScaleOptions = apply { this.width = width }
    fun withOffset(offset: CalculatedDouble): LineScaleOptions = apply { this.offset = offset }
    fun withBlur(blur: CalculatedDouble): LineScaleOptions = apply { this.blur = blur }
}
