/*
 * Turns a serialized image-marker record into an ImageMarker overlay, feeding the point and the
 * options' style into the constructor and then applying the same options to the built marker.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.overlay.ImageMarker
import com.weather.pangea.visual.ImageStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ImageMarker")
internal class ImageMarkerDto(
    @Serializable(with = GeoPointSerializer::class) private val geometry: GeoPoint,
    private val style: NullForUndefined<@Serializable(with = ImageStyleSerializer::class) ImageStyle> =
        NullForUndefined(null),
    private val options: OverlayOptionsDto = OverlayOptionsDto()
) : OverlayDto() {

    override fun toOverlay(): ImageMarker {
        val overlay = ImageMarker(geometry, options.toOptions(style.value))
        return overlay.applyOptions(options)
    }
}
