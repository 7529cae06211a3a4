/*
 * Serializable form of a validity window, with backward and forward TimeSpans encoded through
 * TimeSpanSerializer; toValidity turns it into the domain Validity.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.data.Validity
import com.weather.pangea.time.TimeSpan
import kotlinx.serialization.Serializable

@Serializable
public class ValidityDto(
  @Serializable(with = TimeSpanSerializer::class) private val backward: TimeSpan,
  @Serializable(with = TimeSpanSerializer::class) private val forward: TimeSpan
) {
  internal fun toValidity(): Validity {
    return Validity(forward, backward)
  }
}
