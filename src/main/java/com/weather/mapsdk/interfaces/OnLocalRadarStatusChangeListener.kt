package com.weather.mapsdk.interfaces

/**
 * Called when the active radar changes, either to a local radar site or to the national radar.
 */
fun interface OnLocalRadarStatusChangeListener {
    fun localRadarStatusChanged(siteId: String, siteName: String)
}
