/*
 * Holds an isoband color Int, decoded through ColorSerializer, and wraps it in an IsobandStyle.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.visual.IsobandStyle
import kotlinx.serialization.Serializable

@Serializable
public class IsobandStyleDto(@Serializable(with = ColorSerializer::class) private val color: Int) {
  internal fun toStyle(): IsobandStyle =
    IsobandStyle(color)
}
