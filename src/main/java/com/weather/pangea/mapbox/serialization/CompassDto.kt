/*
 * Maps compass settings between MapboxCompassOptions and a serializable form: toDto copies each
 * option into the DTO, and toMapboxCompassOptions builds fresh options from it. Anchor and offset
 * travel inside NullForUndefined with custom serializers and are left out of the output when they
 * hold their default. The offset is the only value scaled on the way back, by the given density.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.core.Point
import com.weather.pangea.mapbox.MapboxCompassOptions
import com.weather.pangea.visual.Anchor
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
internal class CompassDto(
  private val isEnabled: Boolean = true,
  // Only written when a value was set
  @EncodeDefault(EncodeDefault.Mode.NEVER)
  private val anchor: NullForUndefined<@Serializable(with = OrnamentAnchorSerializer::class) Anchor> =
    NullForUndefined(null),
  @EncodeDefault(EncodeDefault.Mode.NEVER)
  private val offset: NullForUndefined<@Serializable(with = PointSerializer::class) Point> = NullForUndefined(null),
  private val hideWhenNotRotated: Boolean = true
) {
  internal fun toMapboxCompassOptions(density: Double): MapboxCompassOptions {
    val options = MapboxCompassOptions()
    options.isEnabled = isEnabled
    options.anchor = anchor.value
    // A null offset stays null; otherwise it is scaled by density.
    options.offset = offset.value?.convertDpToPixel(density)
    options.hideWhenNotRotated = hideWhenNotRotated
    return options
  }
}

internal fun MapboxCompassOptions.toDto(): CompassDto {
  return CompassDto(
    isEnabled = isEnabled,
    anchor = NullForUndefined(anchor),
    offset = NullForUndefined(offset),
    hideWhenNotRotated = hideWhenNotRotated
  )
}
