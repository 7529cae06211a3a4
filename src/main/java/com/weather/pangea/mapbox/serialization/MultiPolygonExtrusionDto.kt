/*
 * Maps a serialized "MultiPolygonExtrusion" overlay onto a MultiPolygonExtrusion. Polygons decode
 * through MultiGeoPolygonSerializer and an optional FillExtrusionStyle through
 * FillExtrusionStyleSerializer; style defaults to NullForUndefined(null) and options to a default
 * OverlayOptionsDto.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.MultiGeoPolygon
import com.weather.pangea.overlay.MultiPolygonExtrusion
import com.weather.pangea.visual.FillExtrusionStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * In polymorphic OverlayDto decoding, this serial name is the value matched to pick this class.
 */
@Serializable
@SerialName("MultiPolygonExtrusion")
internal class MultiPolygonExtrusionDto(
    @Serializable(with = MultiGeoPolygonSerializer::class)
    private val geometry: MultiGeoPolygon,
    private val style: NullForUndefined<@Serializable(with = FillExtrusionStyleSerializer::class) FillExtrusionStyle> =
        NullForUndefined(null),
    private val options: OverlayOptionsDto = OverlayOptionsDto()
) : OverlayDto() {

    /**
     * Options are used twice: combined with the possibly null style into construction options,
     * then applied to the built extrusion.
     */
    override fun toOverlay() = MultiPolygonExtrusion(geometry, options.toOptions(style.value)).applyOptions(options)
}
