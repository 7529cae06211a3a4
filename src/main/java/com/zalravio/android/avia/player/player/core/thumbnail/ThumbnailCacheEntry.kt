/*
 * Holds an optional, replaceable cropped thumbnail together with its fixed sprite id.
 */
package com.zalravio.android.avia.player.player.core.thumbnail

data class ThumbnailCacheEntry(
    var croppedThumbnail: ThumbnailEntry?,
    val spriteId: String,
)
