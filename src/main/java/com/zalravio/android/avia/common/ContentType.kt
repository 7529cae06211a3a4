package com.zalravio.android.avia.common

/**
 * How a stream is played: VOD from start to end, LIVE at the live edge only, DVR live with a
 * seekable window.
 */
enum class ContentType {
    VOD,
    LIVE,
    DVR;

    /**
     * LIVE and DVR are both live streams.
     */
    val isLive: Boolean
        get() = this == LIVE || this == DVR
}
