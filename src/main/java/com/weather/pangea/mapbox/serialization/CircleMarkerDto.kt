/*
 * Serializable circle marker, tagged "CircleMarker", that builds the real overlay on demand;
 * geometry goes through GeoPointSerializer, while style and options may be absent and fall back to
 * defaults.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.overlay.CircleMarker
import com.weather.pangea.visual.ShapeStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("CircleMarker")
class CircleMarkerDto(
    @Serializable(with = GeoPointSerializer::class)
    private val geometry: GeoPoint,
    private val radius: Double,
    private val style: NullForUndefined<@Serializable(with = ShapeStyleSerializer::class) ShapeStyle> = NullForUndefined(null),
    private val options: OverlayOptionsDto = OverlayOptionsDto(),
) : OverlayDto() {

    override fun toOverlay(): CircleMarker {
        // Style goes into the constructor options, then applyOptions applies the same options to
        // the finished marker.
        return CircleMarker(radius, geometry, options.toOptions(style.value)).applyOptions(options)
    }
}
