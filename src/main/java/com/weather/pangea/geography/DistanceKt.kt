/*
 * Number extensions turn a value in one unit into a meter-based Distance. Each one reads the
 * number as a Double, checks it against that unit's maximum constant in Distance, then hands it to
 * the private toDistance helper, which rejects negatives and multiplies by the unit's
 * meters-per-unit factor. The deprecated from* functions only forward to these extensions.
 */
@file:JvmName("DistanceKt")

package com.weather.pangea.geography

/**
 * With DeprecationLevel.ERROR, calls to these functions no longer compile, so they remain only to
 * point callers at the replacement.
 */
@Deprecated("Replaced with Number.toMeters()", replaceWith = ReplaceWith("meters.toMeters()"), level = DeprecationLevel.ERROR)
fun fromMeters(meters: Number): Distance = meters.toMeters()

@Deprecated("Replaced with Number.toYards()", replaceWith = ReplaceWith("yards.toYards()"), level = DeprecationLevel.ERROR)
fun fromYards(yards: Number): Distance = yards.toYards()

@Deprecated("Replaced with Number.toFeet()", replaceWith = ReplaceWith("feet.toFeet()"), level = DeprecationLevel.ERROR)
fun fromFeet(feet: Number): Distance = feet.toFeet()

@Deprecated("Replaced with Number.toKilometers()", replaceWith = ReplaceWith("kilometers.toKilometers()"), level = DeprecationLevel.ERROR)
fun fromKilometers(kilometers: Number): Distance = kilometers.toKilometers()

@Deprecated("Replaced with Number.toMiles()", replaceWith = ReplaceWith("miles.toMiles()"), level = DeprecationLevel.ERROR)
fun fromMiles(miles: Number): Distance = miles.toMiles()

@Deprecated("Replaced with Number.toNauticalMiles()", replaceWith = ReplaceWith("nauticalMiles.toNauticalMiles()"), level = DeprecationLevel.ERROR)
fun fromNauticalMiles(nauticalMiles: Number): Distance = nauticalMiles.toNauticalMiles()

/**
 * Create a [Distance] specified in meters.
 * @throws IllegalArgumentException if negative or greater than [Distance.MAXIMUM_METERS].
 */
fun Number.toMeters(): Distance {
    val value = this.toDouble()
    // The limit is checked in the caller's own unit, before scaling. Each unit maximum times its
    // factor lands near MAXIMUM_METERS; for example, the kilometre maximum times 1000 is about
    // 5.479E307 meters.
    require(value <= Distance.MAXIMUM_METERS) {
        "$this is greater than Distance.MAX_METERS, ${Distance.MAXIMUM_METERS}"
    }
    return value.toDistance(1.0)
}

/**
 * Convert to a [Distance] specified in yards.
 */
fun Number.toYards(): Distance {
    val value = this.toDouble()
    require(value <= Distance.MAXIMUM_YARDS) {
        "$this is greater than Distance.MAX_YARDS, ${Distance.MAXIMUM_YARDS}"
    }
    return value.toDistance(METERS_PER_YARD)
}

/**
 * Convert to a [Distance] specified in feet.
 */
fun Number.toFeet(): Distance {
    val value = this.toDouble()
    // Because the feet maximum is Double.MAX_VALUE, this check passes every finite value and
    // rejects only infinity and NaN. Multiplying by 0.3048 still keeps the result within
    // MAXIMUM_METERS.
    require(value <= Distance.MAXIMUM_FEET) {
        "$this is greater than Distance.MAX_FEET, ${Distance.MAXIMUM_FEET}"
    }
    return value.toDistance(METERS_PER_FEET)
}

/**
 * Create a [Distance] specified in kilometers.
 */
fun Number.toKilometers(): Distance {
    val value = this.toDouble()
    require(value <= Distance.MAXIMUM_KILOMETERS) {
        "$this is greater than Distance.MAX_KILOMETERS, ${Distance.MAXIMUM_KILOMETERS}"
    }
    return value.toDistance(METERS_PER_KILOMETER)
}

/**
 * Convert to a [Distance] specified in miles.
 */
fun Number.toMiles(): Distance {
    val value = this.toDouble()
    require(value <= Distance.MAXIMUM_MILES) {
        "$this is greater than Distance.MAX_MILES, ${Distance.MAXIMUM_MILES}"
    }
    return value.toDistance(METERS_PER_MILE)
}

/**
 * Convert to a [Distance] specified in nautical miles.
 */
fun Number.toNauticalMiles(): Distance {
    val value = this.toDouble()
    require(value <= Distance.MAXIMUM_NAUTICAL_MILES) {
        "$this is greater than Distance.METERS_PER_NAUTICAL_MILE, ${Distance.MAXIMUM_NAUTICAL_MILES}"
    }
    return value.toDistance(METERS_PER_NAUTICAL_MILE)
}

/**
 * Convert to a [Distance] specified in a [conversion] unit (meters per unit).
 * Negative values are rejected.
 */
private fun Double.toDistance(conversion: Double): Distance {
    // This runs after the maximum check, so (-5).toMeters() passes that check and then fails here.
    require(this >= 0.0) { "Cannot create negative Distance, $this" }
    // For example, 2.toYards() gives 2 * 0.9144 = 1.8288 meters.
    return Distance(this * conversion)
}

/**
 * These factors match the divisors in Distance's getters, so for example getMiles() reverses
 * toMiles().
 */
private const val METERS_PER_YARD = 0.9144
private const val METERS_PER_FEET = 0.3048
private const val METERS_PER_KILOMETER = 1000.0
private const val METERS_PER_MILE = 1609.344
private const val METERS_PER_NAUTICAL_MILE = 1852.0
