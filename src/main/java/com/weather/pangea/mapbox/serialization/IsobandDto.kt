/*
 * Pairs a range, read through NonEmptyRangeSerializer, with a style DTO; toIsoband turns both into
 * a (range, IsobandStyle) pair.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.DoubleRange
import com.weather.pangea.visual.IsobandStyle
import kotlinx.serialization.Serializable

@Serializable
public class IsobandDto(
  private val item: IsobandStyleDto,
  @Serializable(NonEmptyRangeSerializer::class)
  private val range: DoubleRange
) {
  internal fun toIsoband(): Pair<DoubleRange, IsobandStyle> =
    range to item.toStyle()
}
