package com.zalravio.android.avia.player.dao

import com.zalravio.android.avia.common.VideoResolution

/**
 * A width and height in pixels, of the decoded video or of the player surface.
 */
data class AviaFrameSize(val width: Long, val height: Long) {
    constructor(width: Int, height: Int) : this(width.toLong(), height.toLong())

    /**
     * True for 4K and above.
     */
    val uhd: Boolean
        get() = VideoResolution.isUhd(width, height) || VideoResolution.isUhd2(width, height)

    override fun toString(): String = "${width}x$height"
}
