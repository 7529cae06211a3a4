/*
 * Immutable width, offset and blur CalculatedDouble scales, each defaulting to DoubleLiteral.ONE,
 * converted to and from LineScaleOptions field by field.
 */
package com.weather.pangea.visual

data class LineScale(
    val width: CalculatedDouble = DoubleLiteral.ONE,
    val offset: CalculatedDouble = DoubleLiteral.ONE,
    val blur: CalculatedDouble = DoubleLiteral.ONE
) {
    constructor(options: LineScaleOptions) : this(
        width = options.width,
        offset = options.offset,
        blur = options.blur
    )

    /**
     * Builds a new options object, so reassigning its fields leaves this scale unchanged.
     */
    fun toOptions(): LineScaleOptions = LineScaleOptions().apply {
        width = this@LineScale.width
        offset = this@LineScale.offset
        blur = this@LineScale.blur
    }

    companion object {
        val DEFAULT = LineScale()
    }
}
