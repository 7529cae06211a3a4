package com.weather.pangea.mapbox.internal

interface RendererDraping {
    /**
     * Whether draping is enabled.
     */
    var draping: Boolean
}
