/*
 * Closed range whose equals and hashCode treat every empty range as the same value.
 */
package com.weather.pangea.core

import kotlin.ranges.ClosedRange

/**
 * A closed range of comparable values.
 */
class ComparableRange<TypeT : Comparable<TypeT>>(
    override val start: TypeT,
    override val endInclusive: TypeT
) : ClosedRange<TypeT> {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ComparableRange<*>) {
            return false
        }
        // Any two empty ranges are equal whatever their bounds: 5..1 equals 9..2, because start
        // exceeds endInclusive in both.
        if (this.isEmpty() && other.isEmpty()) {
            return true
        }
        return start == other.start && endInclusive == other.endInclusive
    }

    override fun hashCode(): Int {
        if (isEmpty()) {
            // One fixed hash for all empty ranges keeps hashCode consistent with equals.
            return -1
        }
        return 31 * start.hashCode() + endInclusive.hashCode()
    }

    override fun toString(): String = "$start..$endInclusive"
}
