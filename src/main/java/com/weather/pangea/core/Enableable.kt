package com.weather.pangea.core

/**
 * An object that can be switched on or off, with an event source for each change.
 */
interface Enableable {

  /** Indicates if this object is enabled. */
  val isEnabled: Boolean

  fun enable()

  val enabled: EventSource<Unit>

  fun disable()

  val disabled: EventSource<Unit>

}
