/*
 * A closed Double range whose emptiness, equality and hash follow one rule: all empty ranges are
 * equal and share hash -1.
 */
package com.weather.pangea.core

/**
 * A [ClosedRange] implementation of [Double]s.
 */
class DoubleRange(
    start: Double,
    endInclusive: Double
) : ClosedRange<Double> {

  val first: Double = start

  val last: Double = endInclusive

  override val start: Double
    get() = first

  override val endInclusive: Double
    get() = last

  override fun contains(value: Double): Boolean =
      value in start..endInclusive

  /**
   * With start 2.0 and end 1.0, or with either bound NaN, the comparison is false and the range is
   * empty.
   */
  override fun isEmpty(): Boolean =
      !(start <= endInclusive)

  override fun equals(other: Any?): Boolean =
      other is DoubleRange && (isEmpty() && other.isEmpty() ||
          start == other.start && endInclusive == other.endInclusive)

  override fun hashCode(): Int =
      if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()

  override fun toString(): String =
      "$start..$endInclusive"

}
