/*
 * Holds a multi-point image marker read through kotlinx.serialization and turns it into an
 * overlay; style may be absent and options default to an empty OverlayOptionsDto.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.MultiGeoPoint
import com.weather.pangea.overlay.MultiImageMarker
import com.weather.pangea.visual.ImageStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Data holder for [MultiImageMarker][com.weather.pangea.overlay.MultiImageMarker]
 */
@Serializable
@SerialName("MultiImageMarker")
class MultiImageMarkerDto(
    @Serializable(with = MultiGeoPointSerializer::class)
    private val geometry: MultiGeoPoint,
    private val style: NullForUndefined<@Serializable(with = ImageStyleSerializer::class) ImageStyle> = NullForUndefined(null),
    private val options: OverlayOptionsDto = OverlayOptionsDto()
) : OverlayDto() {

    /**
     * The style value, which may be null, goes into options.toOptions; applyOptions(options) then
     * runs on the built marker.
     */
    override fun toOverlay(): MultiImageMarker {
        return MultiImageMarker(
            geometry,
            options.toOptions(style.value)
        ).applyOptions(options)
    }
}
