/*
 * Decodes a circle overlay, tagged CirclePath among overlay types, from a circle geometry, an
 * optional shape style and overlay options, and builds the CirclePath from them.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.GeoCircle
import com.weather.pangea.overlay.CirclePath
import com.weather.pangea.visual.ShapeStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("CirclePath")
@Serializable
class CirclePathDto(
    @Serializable(GeoCircleSerializer::class)
    private val geometry: GeoCircle,
    private val style: NullForUndefined<@Serializable(ShapeStyleSerializer::class) ShapeStyle> = NullForUndefined(null),
    private val options: OverlayOptionsDto = OverlayOptionsDto()
) : OverlayDto() {
    override fun toOverlay(): CirclePath {
        // The unwrapped style goes into the built options, then the same options are applied to
        // the new path.
        return CirclePath(geometry, options.toOptions(style.value)).applyOptions(options)
    }
}
