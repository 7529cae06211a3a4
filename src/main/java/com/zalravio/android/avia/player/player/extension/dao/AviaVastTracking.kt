package com.zalravio.android.avia.player.player.extension.dao

/**
 * A ping URI ([value]) for an event [type], e.g. "impression", "start" or "firstQuartile".
 */
data class AviaVastTracking(val type: String, val value: String)
