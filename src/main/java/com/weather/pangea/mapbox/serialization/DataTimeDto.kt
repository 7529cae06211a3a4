/*
 * Sealed base of the time DTOs; each concrete subtype converts itself back into a DataTime.
 */
package com.weather.pangea.mapbox.serialization

import com.weather.pangea.data.DataTime
import kotlinx.serialization.Serializable

/**
 * [DataTime] DTO sealed class
 */
@Serializable
internal sealed class DataTimeDto {
  internal abstract fun toDataTime(): DataTime
}
