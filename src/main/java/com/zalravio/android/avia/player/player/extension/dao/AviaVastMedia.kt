package com.zalravio.android.avia.player.player.extension.dao

/**
 * A media file (or a non-linear static resource) of a creative.
 */
data class AviaVastMedia(
    val uri: String?,
    val mimeType: String?,
    val width: Int,
    val height: Int,
    val bitrate: Int,
    val delivery: String?,
    val apiFramework: String?
)
