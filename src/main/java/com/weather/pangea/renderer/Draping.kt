package com.weather.pangea.renderer

/**
 * A native layer that can be draped over terrain.
 */
interface Draping {
    var enableDraping: Boolean
}
