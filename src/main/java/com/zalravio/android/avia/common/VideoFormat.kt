package com.zalravio.android.avia.common

/**
 * Container or manifest format of a media URI.
 */
enum class VideoFormat {
    HLS,
    DASH,
    SMOOTH_STREAMING,
    PROGRESSIVE;
}
