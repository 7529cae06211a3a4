package com.weather.pangea.time

/**
 * Holds data that specifies a [TimeSpan].
 * @see [TimeSpan]
 */
class TimeSpanOptions {
  /**
   * Unset components stay zero and add nothing to the sum. Negative or out-of-range values pass
   * through unchecked to TimeSpan.
   */
  var days: Long = 0
  var hours: Long = 0
  var minutes: Long = 0
  var seconds: Long = 0
  var milliseconds: Long = 0

  /**
   * Specify the number of days for the [TimeSpan].
   */
  fun withDays(days: Long): TimeSpanOptions {
    // Each setter returns the same instance for chaining, as in
    // TimeSpanOptions().withHours(1).withMinutes(30).
    this.days = days
    return this
  }

  /**
   * Specify the number of hours for the [TimeSpan].
   */
  fun withHours(hours: Long): TimeSpanOptions {
    this.hours = hours
    return this
  }

  /**
   * Specify the number of minutes for the [TimeSpan].
   */
  fun withMinutes(minutes: Long): TimeSpanOptions {
    this.minutes = minutes
    return this
  }

  /**
   * Specify the number of seconds for the [TimeSpan].
   */
  fun withSeconds(seconds: Long): TimeSpanOptions {
    this.seconds = seconds
    return this
  }

  /**
   * Specify the number of milliseconds for the [TimeSpan].
   */
  fun withMilliseconds(milliseconds: Long): TimeSpanOptions {
    this.milliseconds = milliseconds
    return this
  }

  /**
   * This is a plain class, so equals stays identity-based even though toString lists every field.
   */
  override fun toString() =
    "TimeSpanOptions(days=$days, hours=$hours, minutes=$minutes, seconds=$seconds, milliseconds=$milliseconds)"
}
