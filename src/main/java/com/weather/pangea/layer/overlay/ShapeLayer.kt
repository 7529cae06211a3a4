package com.weather.pangea.layer.overlay

/**
 * Default repeat distance for line overlays.
 */
private const val DEFAULT_LINE_REPEAT: Double = 250.0
