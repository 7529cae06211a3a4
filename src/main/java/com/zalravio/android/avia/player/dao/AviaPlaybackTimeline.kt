package com.zalravio.android.avia.player.dao

import com.google.android.exoplayer2.Timeline

/**
 * A timeline change reported by the base player, with its reason
 * (Player.TIMELINE_CHANGE_REASON_*).
 */
class AviaPlaybackTimeline(val timeline: Timeline, val reason: Int) {
    val periodCount: Int
        get() = timeline.periodCount

    val windowCount: Int
        get() = timeline.windowCount

    override fun toString(): String = "AviaPlaybackTimeline(periods=$periodCount, windows=$windowCount, reason=$reason)"
}
