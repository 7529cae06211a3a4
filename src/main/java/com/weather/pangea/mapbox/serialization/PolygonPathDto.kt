/*
 * Decodes a PolygonPath overlay from JSON tagged "PolygonPath", with polygon geometry, an optional
 * shape style and overlay options. toOverlay builds the path from the geometry and the
 * style-merged options, then applies the options.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.GeoPolygon
import com.weather.pangea.overlay.PolygonPath
import com.weather.pangea.visual.ShapeStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serializable DTO for [PolygonPath].
 */
@SerialName("PolygonPath")
@Serializable
class PolygonPathDto(
  @Serializable(with = GeoPolygonSerializer::class)
  private val geometry: GeoPolygon,
  private val style: NullForUndefined<@Serializable(with = ShapeStyleSerializer::class) ShapeStyle> =
    NullForUndefined(null),
  private val options: OverlayOptionsDto = OverlayOptionsDto()
) : OverlayDto() {
  /**
   * An omitted style reaches toOptions as null through the default NullForUndefined(null).
   */
  internal override fun toOverlay(): PolygonPath =
    PolygonPath(
      geometry,
      options.toOptions(style.value)
    ).applyOptions(options)
}
