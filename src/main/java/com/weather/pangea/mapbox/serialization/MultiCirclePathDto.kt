/*
 * Decodes a multi-circle path overlay, tagged "MultiCirclePath", whose geometry is read by
 * MultiGeoCircleSerializer. Its style and options fall back to a null-wrapping NullForUndefined
 * and an empty OverlayOptionsDto when absent.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.MultiGeoCircle
import com.weather.pangea.overlay.MultiCirclePath
import com.weather.pangea.visual.ShapeStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Data Transfer Object class for [MultiCirclePath].
 */

@Serializable
@SerialName("MultiCirclePath")
class MultiCirclePathDto(
    @Serializable(with = MultiGeoCircleSerializer::class)
    private val geometry: MultiGeoCircle,
    private val style: NullForUndefined<@Serializable(with = ShapeStyleSerializer::class) ShapeStyle> = NullForUndefined(null),
    private val options: OverlayOptionsDto = OverlayOptionsDto()
) : OverlayDto() {
    /**
     * The style value, possibly null, is folded into the path's options by toOptions. applyOptions
     * then applies the same options DTO to the built path.
     */
    override fun toOverlay(): MultiCirclePath =
        MultiCirclePath(geometry, options.toOptions(style.value)).applyOptions(options)
}
