package com.weather.pangea.time

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Immutable class representing a time span between two points in time.
 *
 * The class implements most arithmetic operators to allow use of the plus and minus sign when
 * working with objects of this type.
 *
 * Instances can be created from component values or from [TimeSpanOptions].
 */
class TimeSpan(val duration: Duration) : Comparable<TimeSpan> {

  /**
   * Get the whole number of milliseconds in the duration.
   * @see [Duration.inWholeMilliseconds]
   */
  val inWholeMilliseconds: Long get() = duration.inWholeMilliseconds

  /**
   * The number of days in a [TimeSpan], expressed as a [Double] including the fractional part.
   * @see [Duration.toDouble]
   */
  val totalDays: Double get() = duration.toDouble(DurationUnit.DAYS)

  /**
   * The number of hours in a [TimeSpan], expressed as a [Double] including the fractional part.
   * @see [Duration.toDouble]
   */
  val totalHours: Double get() = duration.toDouble(DurationUnit.HOURS)

  /**
   * The number of minutes in a [TimeSpan], expressed as a [Double] including the fractional part.
   * @see [Duration.toDouble]
   */
  val totalMinutes: Double get() = duration.toDouble(DurationUnit.MINUTES)

  /**
   * The number of seconds in a [TimeSpan], expressed as a [Double] including the fractional part.
   * @see [Duration.toDouble]
   */
  val totalSeconds: Double get() = duration.toDouble(DurationUnit.SECONDS)

  /**
   * The number of milliseconds in a [TimeSpan],
   * expressed as a [Double] including the fractional part.
   * @see [Duration.toDouble]
   */
  val totalMilliseconds: Double get() = duration.toDouble(DurationUnit.MILLISECONDS)

  /**
   * The number of whole days in a [TimeSpan].
   * @see [Duration.toComponents]
   */
  val days: Long get() = duration.toComponents { days, _, _, _, _ -> days }

  /**
   * The number of hours in the fractional part of a [TimeSpan].
   * @see [Duration.toComponents]
   */
  val hours: Int get() = duration.toComponents { _, hours, _, _, _ -> hours }

  /**
   * The number of minutes in the fractional part of a [TimeSpan].
   * @see [Duration.toComponents]
   */
  val minutes: Int get() = duration.toComponents { _, _, minutes, _, _ -> minutes }

  /**
   * The number of seconds in the fractional part of a [TimeSpan].
   * @see [Duration.toComponents]
   */
  val seconds: Int get() = duration.toComponents { _, _, _, seconds, _ -> seconds }

  /**
   * The number of milliseconds in the fractional part of a [TimeSpan].
   * @see [Duration.toComponents]
   */
  val milliseconds: Int get() = duration.toComponents { _, _, _, _, nanoseconds -> nanoseconds / NANOS_PER_MILLIS }

  /**
   * The [TimeSpan] instance whose length is the absolute value of this [TimeSpan] instance.
   * @see Duration.absoluteValue
   */
  val absoluteValue: TimeSpan get() = if (this.isNegative()) -this else this

  /**
   * Components are summed, so values may exceed their usual range or mix signs: TimeSpan(days = 1,
   * hours = 25) has days = 2 and hours = 1. This sum is not routed through performMath, so
   * Duration exceptions reach the caller unchanged.
   */
  constructor(days: Long = 0, hours: Long = 0, minutes: Long = 0, seconds: Long = 0,
              milliseconds: Long = 0) :
      this(days.toDuration(DurationUnit.DAYS) +
              hours.toDuration(DurationUnit.HOURS) +
              minutes.toDuration(DurationUnit.MINUTES) +
              seconds.toDuration(DurationUnit.SECONDS) +
              milliseconds.toDuration(DurationUnit.MILLISECONDS))

  /**
   * The options fields are read once here; changing the options object later does not alter this
   * TimeSpan.
   */
  constructor(options: TimeSpanOptions):
      this(options.days, options.hours, options.minutes, options.seconds, options.milliseconds)
  /**
   * Returns true if this [TimeSpan] represents an infinite duration,
   * either positive or negative.
   */
  fun isInfinite() = duration.isInfinite()

  /**
   * Returns true if this [TimeSpan] represents a finite duration,
   * either positive or negative.
   */
  fun isFinite() = duration.isFinite()

  /** Returns `true` if the length of this [TimeSpan] is less than zero. */
  fun isNegative() = duration.isNegative()

  /** Returns `true` if the length of this [TimeSpan] is greater than zero. */
  fun isPositive() = duration.isPositive()

  /**
   * Adds the value of this [TimeSpan] instance to that of [other],
   * and returns the result of that operation as a new [TimeSpan] object.
   * @param other The [TimeSpan] to add to this instance.
   * @return A new [TimeSpan] object that represents a time span whose length is the sum of
   * the lengths represented by this [TimeSpan] instance and [other].
   * @see Duration.plus(Duration)
   */
  operator fun plus(other: TimeSpan) = performMath(other.duration) { td1, td2 -> td1 + td2 }

  /**
   * Subtracts the value of [other] from that of this [TimeSpan] instance,
   * and returns the result of that operation as a new [TimeSpan] object.
   * @param other The [TimeSpan] to subtract from this instance.
   * @return A new [TimeSpan] object that represents a time span whose length is the difference
   * between the lengths represented by this [TimeSpan] instance and [other].
   * @see Duration.minus(Duration)
   */
  operator fun minus(other: TimeSpan)  = performMath(other.duration) { td1, td2 -> td1 - td2 }

  /**
   * Returns a new [TimeSpan] object whose value is the negation of the value of this [TimeSpan] instance.
   * @return a new [TimeSpan] object whose length is the negation of the length of this [TimeSpan] instance.
   * @see Duration.unaryMinus
   */
  operator fun unaryMinus(): TimeSpan = TimeSpan(-duration)

  /**
   * Returns a new [TimeSpan] object whose value is the product of the value of this instance and the specified number.
   * @param other The number by which to multiply this instance.
   * @return A new [TimeSpan] object whose value is the product of the value of this instance and the specified number.
   * @see [Duration.times]
   */
  operator fun times(other: Int) = performMath(other) { td, other1 -> td * other1 }

  /**
   * Returns a new [TimeSpan] object whose value is the product of the value of this instance and the specified number.
   * @param other The number by which to multiply this instance.
   * @return A new [TimeSpan] object whose value is the product of the value of this instance and the specified number.
   * @see [Duration.times]
   */
  operator fun times(other: Double) = performMath(other) { td, other2 -> td * other2 }

  /**
   * Returns a new [TimeSpan] object whose value is the quotient of this instance and the
   * specified number.
   * @param other The divisor.
   * @return A new [TimeSpan] object that represents a time span whose length is the quotient of this instance and [other]
   * @see [Duration.div]
   */
  operator fun div(other: Int) = performMath(other) { td, other3 -> td / other3 }

  /**
   * Returns a new [TimeSpan] object whose value is the quotient of this instance and the
   * specified number.
   * @param other The divisor.
   * @return A new [TimeSpan] object that represents a time span whose length is the quotient of this instance and [other]
   * @see [Duration.div]
   */
  operator fun div(other: Double) = performMath(other) { td, other4 -> td / other4 }

  /**
   * Returns a [String] representation of the duration.
   * @see [Duration.toString]
   */
  override fun toString() = duration.toString()

  /**
   * Indicates whether the current object is equal to another object of [TimeSpan] type.
   * @param other An object to compare with this object.
   * @return `false` if other is `null`, is not a [TimeSpan], or is a [TimeSpan] object that
   * represents a different time interval than the current [TimeSpan] object; otherwise, `true`.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // TimeSpan is final, so this class check accepts only TimeSpan instances.
    if (other == null || javaClass != other.javaClass) return false
    other as TimeSpan
    // Equality compares total length, not the components given: TimeSpan(hours = 24) equals
    // TimeSpan(days = 1).
    return duration == other.duration
  }

  /**
   * Hashes the same Duration that equals compares, keeping the two consistent.
   */
  override fun hashCode() = duration.hashCode()

  /**
   * Orders by length, consistent with equals; NEGATIVE_INFINITE sorts before every finite span and
   * INFINITE after.
   */
  override fun compareTo(other: TimeSpan) = duration.compareTo(other.duration)

  /** Applies [operation] to the duration, turning overflow errors into [ArithmeticException]. */
  private inline fun <OperandT> performMath(
    operand2: OperandT,
    operation: (Duration, OperandT) -> Duration
  ): TimeSpan {
    // Duration rejects undefined results, such as INFINITE plus NEGATIVE_INFINITE, with
    // IllegalArgumentException. The operators report these as ArithmeticException, keeping the
    // message but not the original exception.
    return try {
      TimeSpan(operation(duration, operand2))
    } catch (e: IllegalArgumentException) {
      throw ArithmeticException(e.message)
    }
  }

  companion object {
    /**
     * One millisecond is 1,000,000 ns, so a 1,500,000 ns remainder yields milliseconds = 1, since
     * integer division drops the rest.
     */
    private const val NANOS_PER_MILLIS = 1000*1000
    /**
     * These constants are shared instances; TimeSpan holds only a val, so no caller can change
     * them.
     */
    val ZERO = TimeSpan(Duration.ZERO)
    val INFINITE = TimeSpan(Duration.INFINITE)
    /**
     * absoluteValue of this constant equals INFINITE, because negation flips the sign.
     */
    val NEGATIVE_INFINITE = TimeSpan(-Duration.INFINITE)
  }
}
