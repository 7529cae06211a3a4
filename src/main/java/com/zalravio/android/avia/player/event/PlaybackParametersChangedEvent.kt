/*
 * Carries speed and pitch from AviaPlayer.postPlaybackParametersChangedEvent. Dispatch delivers it
 * to listeners whose topics list contains TOPIC.
 */
package com.zalravio.android.avia.player.event

import com.zalravio.android.avia.player.dao.AviaPlaybackParameters

/**
 * Playback speed or pitch changed.
 */
class PlaybackParametersChangedEvent(data: AviaPlaybackParameters?) : AviaEvent<AviaPlaybackParameters>(data) {
    override val topic: String
        get() = TOPIC

    companion object {
        const val TOPIC: String = "PlaybackParametersChangedEvent"
    }
}
