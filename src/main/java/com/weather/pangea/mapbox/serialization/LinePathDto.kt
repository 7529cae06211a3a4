/*
 * Holds a decoded line-path overlay as a geometry, an optional line style and overlay options,
 * tagged "LinePath" when encoded polymorphically, and builds a `LinePath` from them on demand.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.GeoLine
import com.weather.pangea.overlay.LinePath
import com.weather.pangea.visual.LineStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("LinePath")
internal class LinePathDto(
    @Serializable(GeoLineSerializer::class)
    val geometry: GeoLine,
    val style: NullForUndefined<@Serializable(LineStyleSerializer::class) LineStyle> = NullForUndefined(null),
    val options: OverlayOptionsDto = OverlayOptionsDto()
) : OverlayDto() {
    override fun toOverlay(): LinePath {
        // The unwrapped style goes into the options before construction, and `applyOptions` then
        // runs on the finished overlay.
        val overlay = LinePath(geometry, options.toOptions(style.value))
        return overlay.applyOptions(options)
    }
}
