/*
 * Serialized form of a text-line overlay, tagged "TextLine", holding geometry, text, an optional
 * style and overlay options, and converted into a TextLine overlay.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.GeoLine
import com.weather.pangea.overlay.TextLine
import com.weather.pangea.visual.TextStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("TextLine")
internal class TextLineDto(
    @Serializable(with = GeoLineSerializer::class)
    private val geometry: GeoLine,
    private val text: String,
    private val style: NullForUndefined<@Serializable(with = TextStyleSerializer::class) TextStyle> =
        NullForUndefined(null),
    private val options: OverlayOptionsDto = OverlayOptionsDto()
) : OverlayDto() {
    /**
     * The style, which may be null, goes into the options built for the constructor, and the
     * finished TextLine is then passed through applyOptions with the same options object.
     */
    override fun toOverlay(): TextLine =
        TextLine(text, geometry, options.toOptions(style.value)).applyOptions(options)
}
