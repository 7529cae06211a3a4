package com.weather.pangea.data

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.time.TimeSpan
import kotlinx.datetime.Instant

/**
 * Base class for objects that describe when data is valid within a dataset.
 *
 * The [DataTime] holds a set of attributes, as well as a time or time range that the user makes a
 * request for data within.
 *
 * @property validRange A time range where this data time's [iteration] is still valid, which might
 *   not be the same as the time range of the request
 * @property runtime The time where model data was generated, if available
 * @property iteration The model iteration instance when data was requested, if available
 * @property validity The [Validity] for when data is requested
 */
sealed class DataTime(
    val validRange: ComparableRange<Instant>,
    val runtime: Instant?,
    val iteration: Int?,
    val validity: Validity
): Comparable<DataTime> {
    /**
     * Gets the time by which to sort this [DataTime], which is either the [DataTime]'s
     * own time if it is an instant, or the start of the time range for the [DataTime]'s own time
     * range to support regular sorting and comparing.
     */
    internal abstract val sortingTime: Instant

    /**
     * Returns true if the query time is contained by the valid time range, otherwise false
     *
     * @param time The [Instant] that the request time resides in
     *
     * @return True if the given [Instant] is within the valid query time range, otherwise false
     */
    fun validate(time: Instant): Boolean = validRange.contains(time)

    /**
     * Returns a [TimeSpan] offset from the underlining time (if it is a single [Instant]), or from
     * the range (if it is a time range). If a time range is used and the given [Instant] is
     * inside the range, then the offset will be zero
     *
     * @param time An [Instant] to compare to this [DataTime]'s time
     *
     * @return A [TimeSpan] that is the offset between this [DataTime] and the given [Instant]
     */
    abstract fun difference(time: Instant): TimeSpan

    /**
     * Compares this [DataTime] to another [DataTime] by comparing its sorting times.
     *
     * @param other The [DataTime] to compare this [DataTime] against
     */
    override fun compareTo(other: DataTime): Int =
        sortingTime.compareTo(other.sortingTime)

    /**
     * Compares this [DataTime]'s underlying time or range against a given [Instant]
     *
     * @param time The [Instant] to compare to this [DataTime]'s time or range
     *
     * @return Returns a negative number if the given [Instant] is greater than the [DataTime]
     *   time, positive if it's less than the [DataTime] time, and zero if they are equal
     */
    abstract fun compareTo(time: Instant): Int

    /**
     * The runtime classes must match, so an instant and a range are never equal. validity is not
     * compared itself. It counts only through the validRange it produced.
     */
    override fun equals(other: Any?): Boolean {
        // A null other has a null class here, so it falls through to false.
        if (other?.javaClass != javaClass) return false
        other as DataTime
        return when {
            validRange != other.validRange -> false
            runtime != other.runtime -> false
            iteration != other.iteration -> false
            else -> true
        }
    }

    /**
     * A null runtime or iteration adds 0. This keeps the hash in line with equals, which treats
     * two nulls as equal.
     */
    override fun hashCode(): Int {
        var result = validRange.hashCode()
        result = 31 * result + (runtime?.hashCode() ?: 0)
        result = 31 * result + (iteration ?: 0)
        return result
    }
}
