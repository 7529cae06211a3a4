/*
 * Maps a serialized "MultiLinePath" overlay onto a MultiLinePath. Geometry decodes through
 * MultiGeoLineSerializer and the style through LineStyleSerializer inside NullForUndefined; a
 * missing style or options object falls back to the defaults.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.MultiGeoLine
import com.weather.pangea.overlay.MultiLinePath
import com.weather.pangea.visual.LineStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("MultiLinePath")
internal class MultiLinePathDto(
    @Serializable(with = MultiGeoLineSerializer::class)
    private val geometry: MultiGeoLine,
    private val style: NullForUndefined<@Serializable(with = LineStyleSerializer::class) LineStyle> = NullForUndefined(null),
    private val options: OverlayOptionsDto = OverlayOptionsDto()
) : OverlayDto() {

    /**
     * style.value is null when no style was given, and the same options object feeds both
     * toOptions for construction and the later applyOptions call.
     */
    override fun toOverlay() = MultiLinePath(geometry, options.toOptions(style.value)).applyOptions(options)
}
