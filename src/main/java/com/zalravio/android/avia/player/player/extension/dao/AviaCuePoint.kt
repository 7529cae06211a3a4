package com.zalravio.android.avia.player.player.extension.dao

import com.google.ads.interactivemedia.v3.api.CuePoint

/**
 * Implement Avia's own CuePoint for loading scheduled ad positions
 *
 * @param startTimeSec When the ad starts in seconds
 * @param durationSec Ad duration in seconds
 * @param isPlayed Whether this cue point has already been played or not
 */
class AviaCuePoint(startTimeSec: Long, durationSec: Double, isPlayed: Boolean) : CuePoint {
    /**
     * Start can only be whole seconds, so 30 becomes 30000 ms.
     */
    private val startTimeMs: Long = startTimeSec * 1000
    /**
     * Fractional milliseconds are truncated, e.g. start 30 s and duration 15.5 s give 30000 +
     * 15500 = 45500 ms.
     */
    private val endTimeMs: Long = startTimeMs + (durationSec * 1000).toLong()
    private val played: Boolean = isPlayed

    /**
     * Seconds are derived back from the stored milliseconds, so sub-millisecond duration is lost
     * here too.
     */
    @Deprecated("Deprecated in Java. Use [getStartTimeMs] instead")
    fun getStartTime(): Double = startTimeMs / 1000.0
    @Deprecated("Deprecated in Java. Use [getEndTimeMs] instead")
    fun getEndTime(): Double = endTimeMs / 1000.0

    override fun getStartTimeMs(): Long = startTimeMs
    override fun getEndTimeMs(): Long = endTimeMs
    override fun isPlayed(): Boolean = played

    /**
     * @return pretty string, describing this CuePoint
     */
    override fun toString(): String {
        return """AviaCuePoint("startTime": $startTimeMs,"endTime": $endTimeMs,"isPlayed": ${isPlayed()})"""
    }
}
