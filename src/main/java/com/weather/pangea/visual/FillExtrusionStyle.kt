/*
 * Pairs an extrusion style with a fill style. The fill has no default in the primary constructor,
 * so the extra constructors supply FillStyle.DEFAULT.
 */
package com.weather.pangea.visual

data class FillExtrusionStyle(val extrusion: ExtrusionStyle = ExtrusionStyle.DEFAULT,
                              val fill: FillStyle) : Style {

    constructor() : this(ExtrusionStyle.DEFAULT, FillStyle.DEFAULT)

    constructor(extrusion: ExtrusionStyle) : this(extrusion, FillStyle.DEFAULT)

    companion object {
        @JvmField
        val DEFAULT = FillExtrusionStyle()
    }
}
