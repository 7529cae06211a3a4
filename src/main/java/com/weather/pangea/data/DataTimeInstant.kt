package com.weather.pangea.data

import com.weather.pangea.time.TimeSpan
import com.weather.pangea.time.timeSpanFrom
import kotlinx.datetime.Instant

/**
 * An implementation of [DataTime] that is defined by an [instant].
 *
 * @constructor
 * Creates a data time that represents the time that data has been requested.
 *
 * @param instant The [Instant] that represents this [DataTime]
 * @param validity The [Validity] for when data is requested
 * @param runtime An optional [Instant] that represents when model data was generated
 * @param iteration An optional iteration instance when data was requested
 *
 * @property instant The [Instant] that represents this [DataTime]
 */
class DataTimeInstant(
    val instant: Instant,
    validity: Validity,
    runtime: Instant? = null,
    iteration: Int?
): DataTime(validity.getValidRange(instant, instant), runtime, iteration, validity) {

    /**
     * @param instant The [Instant] that represents this [DataTime]
     * @param validity The [Validity] for when data is requested
     */
    constructor(instant: Instant, validity: Validity) : this(instant, validity, null, null)

    /**
     * @param instant The [Instant] that represents this [DataTime]
     * @param validity The [Validity] for when data is requested
     * @param runtime An optional [Instant] that represents when model data was generated
     */
    constructor(instant: Instant, validity: Validity, runtime: Instant?) :
            this(instant, validity, runtime, null)

    /**
     * Sorting by the instant itself means an instant and a range starting at the same moment
     * compare as 0 under compareTo(DataTime), although equals still tells them apart.
     */
    override val sortingTime: Instant get() = instant

    /**
     * Returns a time span offset from the underlying [instant] to the given [Instant]
     *
     * @param time An [Instant] to compare to this [DataTime]'s time
     *
     * @return A [TimeSpan] that is the offset between this [DataTime] and the given [Instant]
     */
    override fun difference(time: Instant): TimeSpan = timeSpanFrom(instant, time)

    /**
     * Compares this [DataTime]'s underlying time against a given [Instant]
     *
     * @param time The [Instant] to compare to this [DataTime]'s time
     *
     * @return Returns a negative number if the given [Instant] is greater than the [DataTime]
     *   time, positive if it's less than the [DataTime] time, and zero if they are equal
     */
    override fun compareTo(time: Instant): Int = instant.compareTo(time)

    /**
     * Two values with the same validity, runtime and iteration still differ when their instants
     * differ. The cast below cannot fail, because super.equals has already required the same
     * class.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            !super.equals(other) -> false
            else -> {
                other as DataTimeInstant
                instant == other.instant
            }
        }
    }

    /**
     * Extends the base hash with instant, mirroring the extra check in equals.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + instant.hashCode()
        return result
    }

    override fun toString(): String {
        return "DataTimeInstant(instant=$instant, validRange=$validRange, runtime=$runtime,"
            .plus(" iteration=$iteration, validity=$validity)")
    }
}
