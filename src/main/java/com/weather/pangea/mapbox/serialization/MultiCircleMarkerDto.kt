/*
 * Decodes a multi-circle marker overlay, tagged "MultiCircleMarker", from serialized form and
 * rebuilds it through toOverlay. The geometry and style use custom serializers. If style is
 * absent, it defaults to a null-wrapping NullForUndefined, and a missing options entry defaults to
 * an empty OverlayOptionsDto.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.MultiGeoPoint
import com.weather.pangea.overlay.MultiCircleMarker
import com.weather.pangea.visual.ShapeStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 *
 * Data Transfer Object class for [MultiCircleMarker].
 *
 */

@Serializable
@SerialName("MultiCircleMarker")
class MultiCircleMarkerDto(
    @Serializable(with = MultiGeoPointSerializer::class)
    private val geometry: MultiGeoPoint,
    private val radius: Double,
    private val style: NullForUndefined<@Serializable(with = ShapeStyleSerializer::class) ShapeStyle> = NullForUndefined(null),
    private val options: OverlayOptionsDto = OverlayOptionsDto()
) : OverlayDto() {
    /**
     * Passes radius before geometry to the constructor. The style's wrapped value, which may be
     * null, goes into options.toOptions, and the same options DTO is applied to the new marker
     * afterwards.
     */
    override fun toOverlay(): MultiCircleMarker =
        MultiCircleMarker(radius, geometry, options.toOptions(style.value)).applyOptions(options)
}
