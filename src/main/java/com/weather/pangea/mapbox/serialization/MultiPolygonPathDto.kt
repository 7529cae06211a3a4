/*
 * Turns an input record tagged "MultiPolygonPath" into a MultiPolygonPath overlay. A custom
 * serializer reads the geometry, and the optional style is merged into the overlay options.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.MultiGeoPolygon
import com.weather.pangea.overlay.MultiPolygonPath
import com.weather.pangea.visual.ShapeStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("MultiPolygonPath")
internal class MultiPolygonPathDto(
  @Serializable(with = MultiGeoPolygonSerializer::class)
  private val geometry: MultiGeoPolygon,
  private val style: NullForUndefined<@Serializable(with = ShapeStyleSerializer::class) ShapeStyle> = NullForUndefined(null),
  private val options: OverlayOptionsDto = OverlayOptionsDto()
): OverlayDto() {

  /**
   * When the input has no style, style.value is null. The same options object is used twice: it is
   * converted by toOptions for the constructor, then passed to applyOptions on the result.
   */
  override fun toOverlay() =
    MultiPolygonPath(geometry, options.toOptions(style.value)).applyOptions(options)
}
