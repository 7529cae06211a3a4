/*
 * Decodes a PolygonExtrusion overlay from JSON tagged "PolygonExtrusion", with polygon geometry,
 * an optional fill-extrusion style and overlay options. toOverlay merges the style into the
 * options and then applies the options to the built overlay.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.GeoPolygon
import com.weather.pangea.overlay.PolygonExtrusion
import com.weather.pangea.visual.FillExtrusionStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serializable DTO for [PolygonExtrusion].
 */
@SerialName("PolygonExtrusion")
@Serializable
class PolygonExtrusionDto(
  @Serializable(with = GeoPolygonSerializer::class)
  private val geometry: GeoPolygon,
  private val style: NullForUndefined<@Serializable(with = FillExtrusionStyleSerializer::class) FillExtrusionStyle> =
    NullForUndefined(null),
  private val options: OverlayOptionsDto = OverlayOptionsDto()
) : OverlayDto() {
  /**
   * When style is omitted, the default wrapper hands null to toOptions; applyOptions runs after
   * construction.
   */
  internal override fun toOverlay(): PolygonExtrusion =
    PolygonExtrusion(
      geometry,
      options.toOptions(style.value)
    ).applyOptions(options)
}
