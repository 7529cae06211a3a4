/*
 * Describes how particle lines are drawn: a width, a length kept between 0 and 1, and a color that
 * can be a fixed literal or a value-driven palette.
 */
package com.weather.pangea.visual

import com.weather.pangea.core.ExperimentalPangeaApi

@ExperimentalPangeaApi
data class ParticleLineStyle(
    val width: Double = 1.0,
    val length: Double = 0.5,
    val color: CalculatedColor = MAGENTA_LITERAL
) {
    init {
        requirePositive(width, "width")
        // Both ends of the range pass, so 0.0 and 1.0 are accepted.
        require(length in 0.0..1.0) {
            "length must be in range, 0.0 <= $length <= 1.0"
        }
    }

    constructor(
        options: ParticleLineStyleOptions
    ) : this(
        width = options.width,
        length = options.length,
        color = options.color
    )

    companion object {
        // This style is built from the defaults when the companion loads, so it passes the same
        // init checks.
        val DEFAULT = ParticleLineStyle()

        // The windstream presets keep the default width and raise the length to 0.95; a plain
        // color is wrapped in ColorLiteral.
        fun windstream(
            color: Int = MAGENTA,
            length: Double = 0.95
        ) = ParticleLineStyle(
            length = length,
            color = ColorLiteral(color)
        )

        // A Palette serves as the color directly because it is itself a CalculatedColor.
        fun windstream(
            palette: Palette,
            length: Double = 0.95
        ) = ParticleLineStyle(
            length = length,
            color = palette
        )
    }
}
