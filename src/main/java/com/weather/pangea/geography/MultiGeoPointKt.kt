/*
 * Builds a MultiGeoPoint from points passed as varargs, keeping their order.
 */
@file:JvmName("MultiGeoPointKt")

package com.weather.pangea.geography

fun multiGeoPointOf(vararg points: GeoPoint) = MultiGeoPoint(points.toList())
