package com.weather.pangea.data

import com.weather.pangea.core.EventSource

/**
 * A [SlidingTemporal] is a [Temporal] composed of a list of [TimeSequence]s. The low-level model
 * is a 2 dimensional list of [DataTime]s, where the first level is a discrete but ordered list
 * of [TimeSequence]s, and the second level is a discrete but ordered list of [DataTime]s. It
 * forms a 2 dimensional space. As time goes by, its UI can be visualized as sliding along either
 * the horizontal (time) or vertical (sequence) direction, thus the name.
 *
 * The high-level model is a continuous time frame with various listeners to observe it's change.
 * From a map user point of view, it has current time and forecast.
 *
 * [currentSequence] defines the current [Temporal] state, per the [Temporal] interface.
 */
interface SlidingTemporal : Temporal {

  /**
   * Control whether to apply sliding along the sequence dimension (vertical) or time dimension
   * (horizontal).
   */
  var slideSequence: Boolean

  /** The stream of the [slideSequence] change. */
  val slideSequenceChanged: EventSource<Boolean>
}
