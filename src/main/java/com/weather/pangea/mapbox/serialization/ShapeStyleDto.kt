/*
 * Decodes a shape style whose fill and stroke parts may each be absent, and builds a ShapeStyle
 * from them.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Definable
import com.weather.pangea.core.definedOf
import com.weather.pangea.core.getOrDefault
import com.weather.pangea.core.undefined
import com.weather.pangea.core.undefinedInstance
import com.weather.pangea.visual.FillStyle
import com.weather.pangea.visual.ShapeStyle
import com.weather.pangea.visual.StrokeStyle
import kotlinx.serialization.Serializable

@Serializable
internal class ShapeStyleDto(
  @Serializable(with = DefinableSerializer::class)
  private val fill: Definable<FillStyleDto> = undefined(),
  @Serializable(with = DefinableSerializer::class)
  private val stroke: Definable<StrokeStyleDto> = undefined()
) {
  /**
   * An undefined part stays undefined, so getOrDefault can put in FillStyle.DEFAULT or
   * StrokeStyle.DEFAULT. A defined part, null or not, is converted and passed on as defined.
   */
  internal fun toStyle(): ShapeStyle =
    ShapeStyle(
      (if (fill.undefined) undefined()
        else definedOf(fill.value?.toStyle())).getOrDefault(
        FillStyle.DEFAULT
      ),
      (if (stroke.undefined) undefined()
        else definedOf(stroke.value?.toStyle())).getOrDefault(
        StrokeStyle.DEFAULT
      )
    )
}
