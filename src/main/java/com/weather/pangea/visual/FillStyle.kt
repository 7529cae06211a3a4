/*
 * Immutable fill made of a colour, an opacity and an optional pattern. The init block checks the
 * opacity, whether it is passed directly or comes from options.
 */
package com.weather.pangea.visual

data class FillStyle(val color: Int = MAGENTA,
                     val opacity: Double = DEFAULT_OPACITY,
                     val pattern: String? = null) : Style {

    init {
        requireValidOpacity(opacity)
    }

    companion object {
        @JvmField
        val DEFAULT = FillStyle()
    }

    constructor(options: FillStyleOptions) :
            this(options.color, options.opacity, options.pattern)
}
