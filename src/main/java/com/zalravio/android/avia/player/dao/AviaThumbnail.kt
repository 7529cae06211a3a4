package com.zalravio.android.avia.player.dao

import android.graphics.Bitmap

/**
 * A seek preview image for [position] (ms). [isCache] tells whether it came from the thumbnail
 * cache, and [processingTime] how long it took to produce, in ms.
 */
class AviaThumbnail(
    val position: Long,
    val image: Bitmap?,
    val isCache: Boolean,
    val width: Long,
    val height: Long,
    val processingTime: Long
) {
    constructor(position: Long, image: Bitmap?, isCache: Boolean, width: Int, height: Int, processingTime: Long) :
            this(position, image, isCache, width.toLong(), height.toLong(), processingTime)

    /**
     * The thumbnail track (a WebVTT file of sprite references) of a resource, in a small and a
     * large variant; the player's selectLargeThumbnail setting picks one.
     */
    data class Uri(val small: String, val large: String) {
        fun get(large: Boolean): String = if (large) this.large else small
    }

    override fun toString(): String {
        return "AviaThumbnail(position=$position, cache=$isCache, width=$width, height=$height, processingTime=$processingTime)"
    }
}
