@file:JvmName("AngleExtKt")

package com.weather.pangea.core

/** Converts this angle in radians to degrees. */
fun Double.convertToDegrees(): Double = convertToDegrees(this)

/** Converts this angle in degrees to radians. */
fun Double.convertToRadians(): Double = convertToRadians(this)
