/*
 * Immutable extrusion style with height and base distances, both zero metres by default, that can
 * also be built from its options builder.
 */
package com.weather.pangea.visual

import com.weather.pangea.geography.Distance

data class ExtrusionStyle(val height: Distance = MINIMUM_DISTANCE,
                          val base: Distance = MINIMUM_DISTANCE) : Style {

    companion object {
        @JvmField
        val DEFAULT = ExtrusionStyle()
    }

    constructor(options: ExtrusionStyleOptions) :
            this(options.height, options.base)
}
