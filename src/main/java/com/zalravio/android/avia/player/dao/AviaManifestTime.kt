package com.zalravio.android.avia.player.dao

/**
 * Start time of a live manifest in ms since midnight of the manifest's time zone, and that time
 * zone's short name.
 */
data class AviaManifestTime(val time: Long, val timeZone: String?)
