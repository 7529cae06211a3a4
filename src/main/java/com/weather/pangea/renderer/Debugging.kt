package com.weather.pangea.renderer

/**
 * A native layer that can outline its tiles.
 */
interface Debugging {
    var drawGrid: Boolean
}
