package com.weather.pangea.layer.grid

/**
 * Private to this file; other files cannot refer to it.
 */
private const val TAG = "GridLayer"
