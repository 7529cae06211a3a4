package com.weather.pangea.geography

/**
 * Numerical measurement of distance or length, stored in meters.
 */
class Distance(val meters: Double) : Comparable<Distance> {
    /**
     * Convert [meters] to yards.
     */
    fun getYards() = meters / 0.9144

    /**
     * Convert [meters] to feet.
     */
    fun getFeet() = meters / 0.3048

    /**
     * Convert [meters] to kilometers.
     */
    fun getKilometers() = meters / 1000.0

    /**
     * Convert [meters] to miles.
     */
    fun getMiles() = meters / 1609.344

    /**
     * Convert [meters] to nautical miles.
     */
    fun getNauticalMiles() = meters / 1852.0

    /**
     * Add two distances together.
     * @throws ArithmeticException on overflow.
     */
    operator fun plus(other: Distance): Distance {
        // When both operands are within MAXIMUM_METERS, their sum stays finite, so this check sees
        // the real total.
        val answer = meters + other.meters
        if (answer > MAXIMUM_METERS) {
            throw ArithmeticException("$meters + ${other.meters} overflows max meters, $MAXIMUM_METERS, supported by Distance")
        }
        return Distance(answer)
    }

    /**
     * Subtract two distances
     * @throws ArithmeticException on underflow (when result is negative).
     */
    operator fun minus(other: Distance): Distance {
        val answer = meters - other.meters
        // A result of exactly zero is allowed.
        if (answer < 0.0) {
            throw ArithmeticException("The value $meters should be bigger then ${other.meters}")
        }
        return Distance(answer)
    }

    /**
     * Multiply a [Distance] by a scalar
     * @throws IllegalArgumentException if [multiplier] is negative.
     * @throws ArithmeticException on overflow.
     */
    operator fun times(multiplier: Double): Distance {
        require(multiplier >= 0) { "Cannot multiple Distance by negative number, $multiplier" }
        // A product that overflows to infinity also exceeds MAXIMUM_METERS and is rejected here.
        val scaled = meters * multiplier
        if (scaled > MAXIMUM_METERS) {
            throw ArithmeticException("Result of $meters x $multiplier was $scaled which is greater than ${MAXIMUM_METERS}")
        }
        return Distance(scaled)
    }

    /**
     * Divide a [Distance] by a scalar
     * @throws IllegalArgumentException if [divisor] is negative or zero.
     * @throws ArithmeticException on overflow.
     */
    operator fun div(divisor: Double): Distance {
        require (divisor > 0) { "Cannot divide Distance by negative number or zero, $divisor" }
        // A very small divisor can push the quotient to infinity, which this check rejects.
        val quotient = meters / divisor
        if (quotient > MAXIMUM_METERS) {
            throw ArithmeticException("Result of $meters / $divisor was $quotient which is greater than ${MAXIMUM_METERS}")
        }
        return Distance(quotient)

    }

    companion object {
        /**
         * The maximum number of meters that Distance supports.
         */
        const val MAXIMUM_METERS = 5.479368675060338E307

        /**
         * The maximum number of [yards][getYards] this Distance can hold.
         */
        const val MAXIMUM_YARDS = 5.992310449541053E307

        /**
         * The maximum number of [feet][getFeet] this Distance can hold.
         */
        const val MAXIMUM_FEET = Double.MAX_VALUE

        /**
         * The maximum number of [kilometers][getKilometers] this Distance can hold.
         */
        const val MAXIMUM_KILOMETERS = 5.479368675060339E304

        /**
         * The maximum number of [miles][getMiles] this Distance can hold.
         */
        const val MAXIMUM_MILES = 3.4047218463301433E304

        /**
         * The maximum number of [nautical miles][getNauticalMiles] this Distance can hold.
         */
        const val MAXIMUM_NAUTICAL_MILES = 2.9586223947410034E304
    }

    /**
     * Ordering is by meters alone, so distances created from different units compare directly.
     */
    override fun compareTo(other: Distance) = meters.compareTo(other.meters)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The javaClass check makes the cast below always succeed.
        if (javaClass != other?.javaClass) return false
        other as Distance
        return meters == other.meters
    }

    override fun hashCode(): Int = meters.hashCode()

    override fun toString(): String = "Distance(meters=$meters)"
}
