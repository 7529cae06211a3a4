@file:JvmName("SimpleSlidingTemporalKt")

package com.weather.pangea.data

/**
 * The default filter that does not filter anything.
 */
internal val defaultFilter: (List<DataTime>) -> List<DataTime> = { it }

/**
 * Apply a [filter] to the [DataTime]s, and apply validity adjustments provided by [earliestValidity]
 * and [latestValidity].
 */
internal fun List<TimeSequence>.filterDataTimes(
  filter: (List<DataTime>) -> List<DataTime>,
  earliestValidity: Validity?,
  latestValidity: Validity?
): List<TimeSequence> = map { sequence ->
  val filtered = filter(sequence.times)
  // The first time takes latestValidity and the last takes earliestValidity. Middle times are left
  // unchanged.
  val list = filtered.mapIndexed { index, dataTime ->
    var newDataTime: DataTime = dataTime
    // A single time is both first and last, so both validities apply to it.
    if (filtered.size == 1) {
      // If there is only one time in this sequence, both validities apply, thus merging them.
      val validity = merge(earliestValidity, latestValidity)
      if (validity != null) {
        newDataTime = dataTime.copy(validity)
      }

    } else if (index == 0 && latestValidity != null) {
      newDataTime = dataTime.copy(latestValidity)

    } else if (index == filtered.lastIndex && earliestValidity != null) {
      newDataTime = dataTime.copy(earliestValidity)
    }

    newDataTime
  }

  sequence.copy(times = list)
}

/**
 * Takes the wider value on each side, e.g. forward 10 and 30 gives 30.
 */
private fun merge(first: Validity?, other: Validity?) = when {
  first == null -> other
  other == null -> first
  else -> Validity(
    forward = maxOf(first.forward, other.forward),
    backward = maxOf(first.backward, other.backward)
  )
}

private fun DataTime.copy(validity: Validity): DataTime {
  if (this.validity == validity) {
    // Returns the same instance when nothing would change.
    return this
  }

  return when (this) {
    is DataTimeInstant -> DataTimeInstant(instant, validity, runtime, iteration)
    is DataTimeRange -> DataTimeRange(range, validity, runtime, iteration)
  }
}
