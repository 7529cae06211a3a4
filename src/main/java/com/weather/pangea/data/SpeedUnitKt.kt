/*
 * Holds the length and time factors that SpeedUnit multiplies or divides by. Each name reads as
 * how many of the first unit make one of the second, so METERS_PER_MILE is 1609.344. FEET_PER_MILE
 * and CENTIMETERS_PER_KILOMETERS are Int constants, which widen to Double in the arithmetic.
 */
@file:JvmName("SpeedUnitKt")

package com.weather.pangea.data

internal const val MILES_PER_NAUTICAL_MILE = 1.1507794480235425

internal const val KILOMETERS_PER_MILE = 1.609344

internal const val KILOMETERS_PER_FOOT = 0.00030480000000000004

internal const val KILOMETERS_PER_NAUTICAL_MILE = 1.852

internal const val METERS_PER_KILOMETER = 1000.0

internal const val METERS_PER_MILE = 1609.344

internal const val METERS_PER_NAUTICAL_MILE = 1852.0

internal const val METERS_PER_CENTIMETER = 0.01

internal const val FEET_PER_MILE = 5280

internal const val FEET_PER_NAUTICAL_MILE = 6076.115485564304

internal const val METERS_PER_FOOT = 0.3048

internal const val CENTIMETERS_PER_KILOMETERS = 100000

internal const val CENTIMETERS_PER_MILE = 160934.4

internal const val CENTIMETERS_PER_NAUTICAL_MILE = 185200.0

internal const val CENTIMETERS_PER_FOOT = 30.48

/**
 * Multiplied with SECONDS_PER_MINUTE to form SECONDS_PER_HOUR.
 */
internal const val MINUTES_PER_HOUR = 60.0

internal const val SECONDS_PER_MINUTE = 60.0

/**
 * The result is 3600.0.
 */
internal const val SECONDS_PER_HOUR = MINUTES_PER_HOUR * SECONDS_PER_MINUTE
