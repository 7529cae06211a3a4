/*
 * Carries scale bar settings in serialized form and turns them into MapboxScaleBarOptions. The
 * anchor, offset and metric-unit fields are wrapped in NullForUndefined, and EncodeDefault NEVER
 * leaves each one out of the output when it equals its default empty wrapper.
 * toMapboxScaleBarOptions unwraps each field and converts the offset from dp to pixels for the
 * given density.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Point
import com.weather.pangea.mapbox.MapboxScaleBarOptions
import com.weather.pangea.visual.Anchor
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
public class ScaleBarDto(
  private val isEnabled: Boolean = false,
  @EncodeDefault(EncodeDefault.Mode.NEVER)
  private val anchor: NullForUndefined<@Serializable(with = OrnamentAnchorSerializer::class) Anchor> =
    NullForUndefined(null),
  @EncodeDefault(EncodeDefault.Mode.NEVER)
  private val offset: NullForUndefined<@Serializable(with = PointSerializer::class) Point> =
    NullForUndefined(null),
  @EncodeDefault(EncodeDefault.Mode.NEVER)
  private val usingMetricUnits: NullForUndefined<Boolean> = NullForUndefined(null)
) {
  internal fun toMapboxScaleBarOptions(density: Double): MapboxScaleBarOptions =
    MapboxScaleBarOptions().apply {
      isEnabled = this@ScaleBarDto.isEnabled
      anchor = this@ScaleBarDto.anchor.value
      // A missing offset stays null; only a present Point goes through convertDpToPixel with the
      // caller's density.
      offset = this@ScaleBarDto.offset.value?.let { it.convertDpToPixel(density) }
      usingMetricUnits = this@ScaleBarDto.usingMetricUnits.value
    }
}
