/*
 * Turns an input record tagged "MultiTextLine" into a MultiTextLine overlay. The text is placed
 * along the decoded multi-line geometry, and the optional text style goes into the options.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.geography.MultiGeoLine
import com.weather.pangea.overlay.MultiTextLine
import com.weather.pangea.visual.TextStyle
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("MultiTextLine")
internal class MultiTextLineDto(
  @Serializable(with = MultiGeoLineSerializer::class)
  private val geometry: MultiGeoLine,
  private val text: String,
  private val style: NullForUndefined<@Serializable(with = TextStyleSerializer::class) TextStyle> = NullForUndefined(null),
  private val options: OverlayOptionsDto = OverlayOptionsDto()
): OverlayDto() {

  /**
   * The text comes before the geometry in this constructor, unlike the order of the fields above.
   */
  override fun toOverlay() =
    MultiTextLine(text, geometry, options.toOptions(style.value)).applyOptions(options)
}
