package com.zalravio.android.avia.tracking.mux

import com.mux.stats.sdk.core.events.EventBus
import com.mux.stats.sdk.muxstats.IPlayerListener

/**
 * The player as Mux sees it: MuxTracker dispatches its events here and keeps the player's state
 * in these fields, which Mux reads for each event. Positions and durations are in milliseconds.
 */
class PlayerListener : EventBus(), IPlayerListener {
    var position: Long? = null
    var duration: Long? = null
    var sourceBitrate: Int? = null
    var sourceFrameRate: Float? = null
    var videoSourceWidth: Int? = null
    var videoSourceHeight: Int? = null
    var paused: Boolean = false
    var buffering: Boolean = false

    override fun getCurrentPosition(): Long = position ?: 0L

    override fun getSourceDuration(): Long? = duration

    override fun getSourceWidth(): Int? = videoSourceWidth

    override fun getSourceHeight(): Int? = videoSourceHeight

    override fun getSourceAdvertisedBitrate(): Int? = sourceBitrate

    override fun getSourceAdvertisedFramerate(): Float? = sourceFrameRate

    override fun isPaused(): Boolean = paused

    override fun isBuffering(): Boolean = buffering
}
