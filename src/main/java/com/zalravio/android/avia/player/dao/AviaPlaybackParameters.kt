package com.zalravio.android.avia.player.dao

/**
 * Playback speed and pitch, 1.0 being normal.
 */
data class AviaPlaybackParameters(val speed: Float, val pitch: Float)
