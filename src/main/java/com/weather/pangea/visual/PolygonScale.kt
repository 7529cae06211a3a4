package com.weather.pangea.visual

/**
 * Scale factors applied to the stroke of a polygon.
 *
 * @property strokeWidth Scale of the polygon stroke width, defaults to one.
 * @property strokeBlur Scale of the polygon stroke blur, defaults to one.
 */
data class PolygonScale(
    val strokeWidth: CalculatedDouble = DoubleLiteral.ONE,
    val strokeBlur: CalculatedDouble = DoubleLiteral.ONE
) {

    companion object {
        val DEFAULT = PolygonScale()
    }

    constructor(options: PolygonScaleOptions) : this(
        options.strokeWidth,
        options.strokeBlur
    )

    /**
     * Builds the default through a fresh PolygonScaleOptions, so its defaults are the options
     * class's defaults.
     */
    constructor() : this(PolygonScaleOptions())

    /**
     * Returns a new mutable copy each call, so changing it never changes this scale.
     */
    fun toOptions(): PolygonScaleOptions {
        return PolygonScaleOptions().also {
            it.strokeWidth = strokeWidth
            it.strokeBlur = strokeBlur
        }
    }
}
