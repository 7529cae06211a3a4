/*
 * Posted by AviaPlayer.postTimelineChanged, which then checks the duration and may follow it with
 * a DurationReadyEvent.
 */
package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.AviaPlaybackTimeline

/**
 * The base player's timeline changed.
 */
class TimelineChangedEvent(data: AviaPlaybackTimeline?) : AviaEvent<AviaPlaybackTimeline>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "TimelineChangedEvent"
    }
}
