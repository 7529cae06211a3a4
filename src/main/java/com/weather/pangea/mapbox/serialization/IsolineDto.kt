/*
 * Pairs an isoline's numeric value with its style DTO; toIsoline converts them into a (value,
 * IsolineStyle) pair.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.IsolineStyle
import kotlinx.serialization.Serializable

@Serializable
public class IsolineDto(private val item: IsolineStyleDto, private val value: Double) {
  internal fun toIsoline(): Pair<Double, IsolineStyle> =
    value to item.toStyle()
}
