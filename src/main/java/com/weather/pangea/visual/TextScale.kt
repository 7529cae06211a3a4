package com.weather.pangea.visual

/**
 * Scaling configuration for text elements.
 *
 * All properties accept [CalculatedDouble], allowing computed scaling values.
 *
 * @property strokeWidth Multiplier for text stroke width
 * @property size Multiplier for font size
 * @property maximumWidth Multiplier for wrapped text width limit
 * @property lineHeight Multiplier for line spacing
 * @property letterSpacing Multiplier for character spacing
 * @property backgroundScale Multiplier for the text's background dimensions
 */
data class TextScale(
    val strokeWidth: CalculatedDouble = DoubleLiteral.ONE,
    val size: CalculatedDouble = DoubleLiteral.ONE,
    val maximumWidth: CalculatedDouble = DoubleLiteral.ONE,
    val lineHeight: CalculatedDouble = DoubleLiteral.ONE,
    val letterSpacing: CalculatedDouble = DoubleLiteral.ONE,
    val backgroundScale: CalculatedDouble = DoubleLiteral.ONE
) {
    /**
     * Reads each option when this constructor runs, so later changes to the options object do not
     * affect this TextScale.
     */
    constructor(options: TextScaleOptions) : this(
        options.strokeWidth,
        options.size,
        options.maximumWidth,
        options.lineHeight,
        options.letterSpacing,
        options.backgroundScale
    )

    constructor() : this(TextScaleOptions())

    /**
     * Returns a new builder holding these values, so edits to it never change this instance.
     * Passing it back to the options constructor gives an equal TextScale.
     */
    fun toOptions(): TextScaleOptions {
        return TextScaleOptions().also {
            it.strokeWidth = strokeWidth
            it.size = size
            it.maximumWidth = maximumWidth
            it.lineHeight = lineHeight
            it.letterSpacing = letterSpacing
            it.backgroundScale = backgroundScale
        }
    }

    companion object {
        /**
         * Every multiplier is ONE.
         */
        val DEFAULT = TextScale()
    }
}
