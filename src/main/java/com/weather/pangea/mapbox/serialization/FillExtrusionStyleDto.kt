/*
 * Holds the decoded extrusion and fill parts of a fill-extrusion style, each possibly absent, for
 * conversion into a FillExtrusionStyle.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.ExtrusionStyle
import com.weather.pangea.visual.FillExtrusionStyle
import com.weather.pangea.visual.FillStyle
import kotlinx.serialization.Serializable

@Serializable
 class FillExtrusionStyleDto(
    private val extrusion: NullForUndefined<ExtrusionStyleDto> = NullForUndefined(null),
    private val fill: NullForUndefined<FillStyleDto> = NullForUndefined(null)
) {

    /**
     * Each part that is missing or null is replaced by its own DEFAULT style, independently of the
     * other.
     */
    internal fun toStyle() =
        FillExtrusionStyle(
            extrusion = extrusion.value?.toStyle() ?: ExtrusionStyle.DEFAULT,
            fill = fill.value?.toStyle() ?: FillStyle.DEFAULT
        )
}
