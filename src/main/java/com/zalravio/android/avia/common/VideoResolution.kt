/*
 * Maps a frame size to a resolution label using half-open bands. Each tier's check requires both
 * width and height to be at least that tier's size and below the next tier's size; the top tier
 * has no upper bound.
 */
package com.zalravio.android.avia.common

/**
 *
 * Video resolution details
 *
 */
enum class VideoResolution(val width: Long, val height: Long) {
    HD(1280, 720),
    FHD(1920, 1080),
    QHD(2560, 1440),
    UHD(3840, 2160),
    UHD_2(7680, 4320);

    companion object {
        fun isHd(width: Long, height: Long): Boolean = HD.width <= width && width < FHD.width &&
                HD.height <= height && height < FHD.height

        fun isFhd(width: Long, height: Long): Boolean = FHD.width <= width && width < QHD.width &&
                FHD.height <= height && height < QHD.height

        fun isQhd(width: Long, height: Long): Boolean = QHD.width <= width && width < UHD.width &&
                QHD.height <= height && height < UHD.height

        fun isUhd(width: Long, height: Long): Boolean = UHD.width <= width && width < UHD_2.width &&
                UHD.height <= height && height < UHD_2.height

        /**
         * With no upper bound, 7680x4320 and anything larger in both dimensions matches here.
         */
        fun isUhd2(width: Long, height: Long): Boolean = UHD_2.width <= width && UHD_2.height <= height

        fun getVideoResolutionName(width: Long, height: Long): String {
            // Sizes that fit no band become SD. This includes anything below 1280x720 and mixed
            // sizes such as 1920x720: the width is in the FHD band but the height is only in the
            // HD band, so every check fails.
            return when {
                isHd(width, height) -> VideoResolution.HD.name
                isFhd(width, height) -> VideoResolution.FHD.name
                isQhd(width, height) -> VideoResolution.QHD.name
                isUhd(width, height) -> VideoResolution.UHD.name
                // Returned as a hyphenated literal rather than the constant's name.
                isUhd2(width, height) -> "UHD-2"
                else -> "SD"
            }
        }
    }
}
