/*
 * Decodes an overlay entry tagged "TextMarker" holding a point geometry, text, an optional style
 * and overlay options, and turns it into a TextMarker through toOverlay.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.GeoPoint
import com.weather.pangea.overlay.TextMarker
import com.weather.pangea.visual.TextStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("TextMarker")
internal class TextMarkerDto(
    @Serializable(GeoPointSerializer::class)
    private val geometry: GeoPoint,

    private val text: String,

    private val style: NullForUndefined<@Serializable(TextStyleSerializer::class) TextStyle> = NullForUndefined(null),

    private val options: OverlayOptionsDto = OverlayOptionsDto()
) : OverlayDto() {
    override fun toOverlay(): TextMarker {
        // The options object is used twice: first to build the marker's options with the decoded
        // style, then again through applyOptions on the built marker.
        return TextMarker(text, geometry, options.toOptions(style.value))
            .applyOptions(options)
    }
}
