/*
 * Builds a MultiGeoPolygon from polygons passed as varargs, keeping their order.
 */
@file:JvmName("MultiGeoPolygonKt")

package com.weather.pangea.geography

fun multiGeoPolygonOf(vararg polygons: GeoPolygon) = MultiGeoPolygon(polygons.toList())
