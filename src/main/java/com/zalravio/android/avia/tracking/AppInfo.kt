package com.zalravio.android.avia.tracking

/**
 * Meta information of the application and player that the trackers report
 *
 * @property width the display width in pixels
 * @property height the display height in pixels
 */
data class AppInfo(
    val appName: String,
    val appVersion: String,
    val playerName: String,
    val playerVersion: String,
    val width: Int,
    val height: Int
)
