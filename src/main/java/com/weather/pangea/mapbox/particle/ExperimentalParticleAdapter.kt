package com.weather.pangea.mapbox.particle

/**
 * Repaint interval: 16 ms gives about 62 repaints per second.
 */
private const val PERIOD_PER_FRAME_MS = 16L
