/*
 * Builds a MultiGeoLine from lines passed as varargs, keeping their order.
 */
@file:JvmName("MultiGeoLineKt")

package com.weather.pangea.geography

fun multiGeoLineOf(vararg lines: GeoLine) = MultiGeoLine(lines.toList())
