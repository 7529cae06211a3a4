package com.weather.mapsdk.interfaces

/**
 * Called when the layer of a local radar site has been added to the map.
 */
fun interface OnLocalRadarSiteAddedListener {
    fun localRadarSiteAdded(siteId: String)
}
