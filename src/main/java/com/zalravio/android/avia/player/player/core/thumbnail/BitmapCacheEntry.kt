/*
 * Pairs a cached bitmap with a mutable timestamp value.
 */
package com.zalravio.android.avia.player.player.core.thumbnail

import android.graphics.Bitmap

data class BitmapCacheEntry(
    val bitmap: Bitmap,
    var time: Long,
)
