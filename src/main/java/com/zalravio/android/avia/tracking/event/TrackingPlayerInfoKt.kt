@file:JvmName("TrackingPlayerInfoKt")

package com.zalravio.android.avia.tracking.event

import com.zalravio.android.avia.common.logging.AviaLog
import com.zalravio.android.avia.common.util.AviaTime

/**
 * Returns the playhead position in seconds, relative to the asset to determine which value to return:
 * - For live content the amount of time (in seconds) the user has been watching the current stream/video
 * - For live contents with a DVR window, the amount of time the user has been watching.
 * - For contents with a DVR window, the playhead position relative to the midnight UTC time.
 * - For regular VOD the current playhead position within the video (in seconds).
 *
 * @return A [Long] value representing the playhead position in seconds.
 */
fun TrackingPlayerInfo.contentTypeAwarePlayhead(): Long {
    return when {
        live -> contentPlaybackElapsed / 1000
        dvr -> {
            val activeAsset = contentInfo
            // A missing position or duration becomes -1, so the range check below fails.
            val rawPlayhead = activeAsset?.position?.div(1000) ?: -1
            val rawDuration = activeAsset?.duration?.div(1000) ?: -1

            // Both values must be within one day (0..86400 s), with playhead before the end.
            // Otherwise the offset is 0. Example: duration 3600, position 3000 gives 600 behind
            // the live edge.
            val playhead = if (rawPlayhead in 0..86400 && rawDuration in 0..86400 && rawPlayhead < rawDuration) {
                rawDuration - rawPlayhead
            } else {
                0
            }
            AviaTime.secondsSinceMidnightUTC() - playhead
        }
        else -> contentInfo?.position?.div(1000) ?: 0L.also {
            AviaLog.Loggers.w("trackingPlayerInfo.contentInfo?.position is null")
        }
    }
}
