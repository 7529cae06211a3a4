/*
 * Holds an image size multiplier, one by default, and converts to and from the mutable
 * ImageScaleOptions builder.
 */
package com.weather.pangea.visual

data class ImageScale(val scale: CalculatedDouble = DoubleLiteral.ONE) {

    constructor(options: ImageScaleOptions) : this(options.scale)

    fun toOptions(): ImageScaleOptions =
        ImageScaleOptions().apply {
            scale = this@ImageScale.scale
        }

    companion object {
        val DEFAULT = ImageScale()
    }
}
