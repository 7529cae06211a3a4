/*
 * Decodes a multi-point text marker into a MultiTextMarker. Geometry goes through
 * MultiGeoPointSerializer and style through TextStyleSerializer wrapped in NullForUndefined. A
 * missing style or options key falls back to the defaults.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.MultiGeoPoint
import com.weather.pangea.overlay.MultiTextMarker
import com.weather.pangea.visual.TextStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("MultiTextMarker")
@Serializable
internal class MultiTextMarkerDto(
    @Serializable(MultiGeoPointSerializer::class)
    private val geometry: MultiGeoPoint,
    private val text: String,
    private val style: NullForUndefined<@Serializable(TextStyleSerializer::class) TextStyle> = NullForUndefined(null),
    private val options: OverlayOptionsDto = OverlayOptionsDto()
) : OverlayDto() {

    override fun toOverlay(): MultiTextMarker =
        MultiTextMarker(text, geometry, options.toOptions(style.value)).applyOptions(options)
}
