/*
 * Range helpers for the shared range types that move one end, test containment and overlap, and
 * compute the overlap.
 */
package com.weather.pangea.core

/**
 * Raises the end if needed so the range stays non-empty: 5..10 with a new start of 12 becomes
 * 12..12.
 */
public fun <T : Comparable<T>> ComparableRange<T>.changeStart(start: T): ComparableRange<T> =
    ComparableRange(start, endInclusive.coerceAtLeast(start))

public fun IntRange.changeStart(start: Int): IntRange = IntRange(start, this.last.coerceAtLeast(start))

public fun DoubleRange.changeStart(start: Double): DoubleRange = DoubleRange(start, last.coerceAtLeast(start))

/**
 * Lowers the start if needed: 5..10 with a new end of 3 becomes 3..3.
 */
public fun <T : Comparable<T>> ComparableRange<T>.changeEndInclusive(endInclusive: T): ComparableRange<T> =
    ComparableRange(start.coerceAtMost(endInclusive), endInclusive)

public fun IntRange.changeEndInclusive(endInclusive: Int): IntRange =
    IntRange(this.first.coerceAtMost(endInclusive), endInclusive)

public fun DoubleRange.changeEndInclusive(endInclusive: Double): DoubleRange =
    DoubleRange(first.coerceAtMost(endInclusive), endInclusive)

public fun <TypeT : Comparable<TypeT>> ComparableRange<TypeT>.contains(other: ComparableRange<TypeT>): Boolean =
    start <= other.start && endInclusive >= other.endInclusive

public fun DoubleRange.contains(other: DoubleRange): Boolean =
    start <= other.start && endInclusive >= other.endInclusive

public fun IntRange.contains(other: IntRange): Boolean =
    first <= other.first && last >= other.last

/**
 * Two ranges overlap when either start lies inside the other range. For example, 1..5 and 3..8
 * overlap because 3 is in 1..5, and 1..5 and 5..9 overlap by sharing 5.
 */
public fun <TypeT : Comparable<TypeT>> ComparableRange<TypeT>.intersects(other: ComparableRange<TypeT>): Boolean =
    start in other || other.start in this

public fun DoubleRange.intersects(other: DoubleRange): Boolean =
    first in other || other.first in this

public fun IntRange.intersects(other: IntRange): Boolean =
    first in other || other.first in this

public fun LongRange.intersects(other: LongRange): Boolean =
    first in other || other.first in this

/**
 * Takes the larger start and the smaller end. 1..5 with 3..8 gives 3..5, while 1..2 with 4..6
 * gives start 4 past end 2, so the result is null.
 */
public fun <TypeT : Comparable<TypeT>> ComparableRange<TypeT>.intersection(
    other: ComparableRange<TypeT>
): ComparableRange<TypeT>? {
    val start = maxOf(this.start, other.start)
    val end = minOf(this.endInclusive, other.endInclusive)
    return if (start <= end) ComparableRange(start, end) else null
}

public fun DoubleRange.intersectionDouble(other: DoubleRange): DoubleRange? {
    val start = maxOf(this.first, other.first)
    val end = minOf(this.last, other.last)
    return if (start <= end) DoubleRange(start, end) else null
}

/**
 * Uses the same rule as above but builds the result as an IntRange.
 */
public fun IntRange.intersection(other: IntRange): IntRange? {
    val start = maxOf(this.first, other.first)
    val end = minOf(this.last, other.last)
    return if (start <= end) start..end else null
}
