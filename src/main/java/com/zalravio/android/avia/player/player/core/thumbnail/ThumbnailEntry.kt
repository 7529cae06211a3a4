/*
 * One thumbnail's position and duration, its rectangle by origin and size, and an optional URI.
 */
package com.zalravio.android.avia.player.player.core.thumbnail

data class ThumbnailEntry(
    val position: Long,
    val duration: Long,
    val posX: Int,
    val posY: Int,
    val width: Int,
    val height: Int,
    val uri: String?,
)
