/*
 * Contract for a disposable touch tracker that exposes the current touches and one event stream
 * for each touch phase or gesture.
 */
package com.weather.pangea.map

import com.weather.pangea.core.Disposable
import com.weather.pangea.core.EventSource

public interface MapTouch: Disposable {
  val touches: List<Touch>

  val down: EventSource<Touch>
  val up: EventSource<Touch>
  val move: EventSource<Touch>
  val press: EventSource<Touch>
  val longPress: EventSource<Touch>
  val tap: EventSource<Touch>
  val cancel: EventSource<Touch>
}
