@file:JvmName("StyleRequireKt")

package com.weather.pangea.visual

/** Checks that [opacity] is in 0.0 to 1.0 and returns it. */
fun requireValidOpacity(opacity: Double, propertyName: String = "opacity"): Double =
    opacity.requireValidOpacity(propertyName)

/** Checks that [value] is not negative. */
fun requireNonNegative(value: Double, propertyName: String) = value.requireNonNegative(propertyName)

/** Checks that [value] is positive. */
fun requirePositive(value: Double, propertyName: String) = value.requirePositive(propertyName)

/** Checks that this percentage is in 0 to 100 and returns it. */
fun Int.requirePercentRange(propertyName: String): Int = requirePercentRange(this, propertyName)

/** Checks that this angle is a color degree and returns it. */
fun Int.requireColorDegree(propertyName: String): Int = requireColorDegree(this, propertyName)
