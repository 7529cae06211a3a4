package com.weather.pangea.renderer

/**
 * An interface which indicates the renderer can read data values at a location.
 */
internal interface DataProbing {

    /**
     * Returns the value for a given position (lat, lon).
     *
     * @param latitude  Latitude.
     * @param longitude Longitude.
     */
    fun getValue(latitude: Double, longitude: Double): Any?
}
