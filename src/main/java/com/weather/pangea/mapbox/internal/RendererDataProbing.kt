/*
 * A point query by latitude and longitude that returns any value or null.
 */
package com.weather.pangea.mapbox.internal

interface RendererDataProbing {
    fun getValue(latitude: Double, longitude: Double): Any?
}
