/*
 * Converts direction values between radians and degrees. Each constant converts into its own unit
 * by asking the source unit to express the value, so DEGREES.convert(x, RADIANS) calls
 * RADIANS.toDegrees(x), and converting a unit to itself returns x unchanged.
 */
package com.weather.pangea.data

import com.weather.pangea.core.convertToDegrees
import com.weather.pangea.core.convertToRadians

enum class DirectionUnit {
    RADIANS {
        override fun convert(value: Double, sourceUnit: DirectionUnit) = sourceUnit.toRadians(value)

        override fun toDegrees(value: Double) = value.convertToDegrees()

        override fun toRadians(value: Double) = value
    },
    DEGREES {
        override fun convert(value: Double, sourceUnit: DirectionUnit) = sourceUnit.toDegrees(value)

        override fun toDegrees(value: Double) = value

        override fun toRadians(value: Double) = value.convertToRadians()
    };

    abstract fun convert(value: Double, sourceUnit: DirectionUnit): Double
    abstract fun toDegrees(value: Double): Double
    abstract fun toRadians(value: Double): Double
}
