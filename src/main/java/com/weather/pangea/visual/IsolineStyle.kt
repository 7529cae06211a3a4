package com.weather.pangea.visual

/**
 * Visual configuration for an Isoline.
 *
 * @property color The color of the Isoline.
 * @property width The line width of the Isoline.
 */
data class IsolineStyle(
    val color: Int = CYAN,
    val width: Double = 1.0
) {
    /**
     * Snapshots the builder's current values, so later option changes leave this style unchanged.
     */
    internal constructor(options: IsolineStyleOptions) : this(
        color = options.color,
        width = options.width
    )
}
