package com.weather.pangea.data

import com.weather.pangea.core.ComparableRange
import com.weather.pangea.time.TimeSpan
import com.weather.pangea.time.timeSpanFrom
import kotlinx.datetime.Instant

/**
 * An implementation of [DataTime] that is defined by a time [range].
 *
 * @param range A [ComparableRange] of [Instant] that represents this [DataTime]
 * @param validity The [Validity] for when data is requested
 * @param runtime An optional [Instant] that represents when model data was generated
 * @param iteration An optional iteration instance when data was requested
 *
 * @property range A [ComparableRange] of [Instant] that represents this [DataTime]
 */
class DataTimeRange(
    val range: ComparableRange<Instant>,
    validity: Validity,
    runtime: Instant? = null,
    iteration: Int?
): DataTime(validity.getValidRange(range.start, range.endInclusive), runtime, iteration, validity) {

    /**
     * @param range A [ComparableRange] of [Instant] that represents this [DataTime]
     * @param validity The [Validity] for when data is requested
     */
    constructor(range: ComparableRange<Instant>, validity: Validity) : this(range, validity, null, null)

    /**
     * @param range A [ComparableRange] of [Instant] that represents this [DataTime]
     * @param validity The [Validity] for when data is requested
     * @param runtime An optional [Instant] that represents when model data was generated
     */
    constructor(range: ComparableRange<Instant>, validity: Validity, runtime: Instant?) :
            this(range, validity, runtime, null)

    /**
     * Equal start and end are allowed, which gives a range covering a single moment. Only a
     * reversed range fails.
     */
    init {
        require(range.start <= range.endInclusive) { "Range, $range, must be an increasing range" }
    }

    /**
     * A range sorts by its start, so a long range and a short one that begin together compare as
     * 0.
     */
    override val sortingTime: Instant get() = range.start

    /**
     * Returns a time span offset from the underlying [range]. If the given [Instant] is
     * inside the range, then the offset will be zero
     *
     * @param time An [Instant] to compare to this [DataTime]'s time
     *
     * @return A [TimeSpan] that is the offset between this [DataTime] and the given [Instant]
     */
    override fun difference(time: Instant): TimeSpan = if (time in range) {
        // Any time inside the range, endpoints included, is zero distance away.
        TimeSpan.ZERO
    } else {
        if (time < range.start) {
            // For a range from 10:00 to 12:00, 09:00 is measured from the start and 13:00 from the
            // end. The argument order differs between the two branches.
            timeSpanFrom(range.start, time)
        } else {
            timeSpanFrom(time, range.endInclusive)
        }
    }

    /**
     * Compares this [DataTime]'s underlying time or range against a given [Instant]
     *
     * @param time The [Instant] to compare to this [DataTime]'s time or range
     *
     * @return Returns a negative number if the given [Instant] is greater than the [DataTime]
     *   time or range, positive if it's less than the [DataTime] time or range, and zero if they
     *   are equal
     */
    override fun compareTo(time: Instant): Int = when {
        // Outside the range the start is compared with time. The result is positive when time is
        // before the start and negative when it is after the end.
        time in range -> 0
        else -> range.start.compareTo(time)
    }

    /**
     * The cast cannot fail, because super.equals has already required the same class. The ranges
     * are then compared.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            !super.equals(other) -> false
            else -> {
                other as DataTimeRange
                range == other.range
            }
        }
    }

    /**
     * Extends the base hash with range, mirroring the extra check in equals.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + range.hashCode()
        return result
    }

    override fun toString(): String {
        return "DataTimeRange(range=$range, validRange=$validRange, runtime=$runtime,"
            .plus(" iteration=$iteration, validity=$validity)")
    }
}
