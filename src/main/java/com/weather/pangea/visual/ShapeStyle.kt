package com.weather.pangea.visual

/**
 * Styling parameters that control the visual appearance of shapes in the map, made of an optional
 * [fill] and an optional [stroke].
 */
data class ShapeStyle(
    val fill: FillStyle? = FillStyle.DEFAULT,
    val stroke: StrokeStyle?
) : Style {

    /**
     * Both parts are set by default; pass null for fill or stroke to leave that part out.
     */
    constructor() : this(FillStyle.DEFAULT, StrokeStyle.DEFAULT)

    /**
     * The stroke still gets StrokeStyle.DEFAULT even when fill is null.
     */
    constructor(fill: FillStyle?) : this(fill, StrokeStyle.DEFAULT)

    companion object {
        @JvmField val DEFAULT = ShapeStyle()
    }
}
