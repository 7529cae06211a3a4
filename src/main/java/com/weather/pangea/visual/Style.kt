package com.weather.pangea.visual

import com.weather.pangea.core.DoubleRange

/**
 * The look of something drawn on the map; each kind of overlay and feature has its own style.
 */
interface Style

/**
 * Returns the receiver so the check can be used inline.
 */
fun Double.requireValidOpacity(propertyName: String = "opacity"): Double {
    require(OPACITY_RANGE.contains(this)) {
        "Invalid $propertyName, $this, value must be in range $OPACITY_RANGE"
    }
    return this
}

fun Double.requireNonNegative(propertyName: String) {
    // Zero passes; NaN fails because comparisons with NaN are false.
    require(this >= 0) { "$propertyName, $this cannot be negative" }
}

fun Double.requirePositive(propertyName: String) {
    // Unlike requireNonNegative, zero is rejected, and NaN fails too.
    require(this > 0) { "$propertyName, $this must be positive" }
}

private val OPACITY_RANGE = DoubleRange(0.0, 1.0)
