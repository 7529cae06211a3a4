package com.weather.pangea.source.vector

import com.weather.pangea.data.DataTime
import com.weather.pangea.data.DataTimeInstant
import com.weather.pangea.data.DataTimeRange

/**
 * Returns a [TimeMapKey] representation of the source [DataTime] used internally to represent the time of the vector tile
 */
fun DataTime.toKey(): TimeMapKey = when (this) {
  is DataTimeInstant -> TimeMapKey(instant, runtime, iteration)
  is DataTimeRange -> TimeMapKey(range, runtime, iteration)
}
