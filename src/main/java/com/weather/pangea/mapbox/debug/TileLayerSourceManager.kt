package com.weather.pangea.mapbox.debug

import com.mapbox.maps.Style

/**
 * Lifecycle of the debug geometry source that a tile layer draws on a Mapbox Style.
 */
interface TileLayerSourceManager {
    fun createSource(style: Style)
    fun onStyleGone()
    fun update()
    fun dispose()

    /**
     * Will [update] operation recreate source instead of just updating it?
     */
    val updateRecreatesSource: Boolean
}
