/*
 * Builds a MultiGeoCircle from circles passed as varargs, keeping their order.
 */
@file:JvmName("MultiGeoCircleKt")

package com.weather.pangea.geography

fun multiGeoCircleOf(vararg circles: GeoCircle) = MultiGeoCircle(circles.toList())
